package com.renlalio.apps.pac.desktop.htmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.AppContext;
import unnamed.BaseGadget;
import unnamed.GadgetCatalog.GadgetType;
import unnamed.GadgetFactory;

class HtmlExportHelperTest {

    @Test
    void tagMapsListEachKindOfTheGadgetsTags() {
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Run", AdcDataType.BOOLEAN));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Speed", AdcDataType.INTEGER));
        BaseGadget button = GadgetFactory.createGadget(GadgetType.BUTTON_IMAGE, new Point());
        GadgetData data = button.getGadgetData();
        data.setSelectedWriteTagList(new String[] {"Speed"});
        data.setSelectedTagList(new String[] {"Run"});
        data.setSelectedStatusReadTagList(new String[] {"Run", "Speed"});

        StringBuffer sb = new StringBuffer();
        HtmlExportHelper.appendTagMapEntries(sb, button, true, 1);
        assertEquals("['Speed', " + AdcDataType.INTEGER + "],", sb.toString());
        sb.setLength(0);
        HtmlExportHelper.appendTagMapEntries(sb, button, false, 2);
        assertEquals("['Run', null],", sb.toString());
        sb.setLength(0);
        HtmlExportHelper.appendTagMapEntries(sb, button, true, 3);
        assertEquals("['Run', " + AdcDataType.BOOLEAN + "],['Speed', " + AdcDataType.INTEGER + "],", sb.toString());
        sb.setLength(0);
        HtmlExportHelper.appendTagEntries(sb, data.getSelectedStatusReadTagList());
        assertEquals("['Run', 0],['Speed', 1],", sb.toString());
        sb.setLength(0);
        HtmlExportHelper.appendTagSetup("pushButton", sb, 7, button);
        assertEquals("pushButton7.writeTags = ['Speed',];", sb.toString());
    }

    @Test
    void textsAreEscapedForScriptStrings() {
        assertEquals("it\\u0027s \\u005c \\u003c/script\\u003e \\u0022\\u000a", HtmlExportHelper.escapeText("it's \\ </script> \"\n"));
        assertEquals("", HtmlExportHelper.escapeText(null));
        assertEquals("../images/lamp on.png", HtmlExportHelper.escapeImageName("C:\\images\\lamp on.png"));
        assertEquals("../images/lamp\\u0027s.png", HtmlExportHelper.escapeImageName("/home/hmi/lamp's.png"));
        assertEquals("", HtmlExportHelper.escapeImageName(null));
        StringBuffer sb = new StringBuffer();
        HtmlExportHelper.appendLinkMap(sb, new String[] {"Page 2", "Tank's"});
        assertEquals("'Page 2': 'Page_2.html','Tank\\u0027s': 'Tank_s.html',", sb.toString());
    }
}
