/*
 * Tests the IXON VPN model as read from JSON with Gson. The status container and its
 * active-request steps are checked, along with the user token lifetime, the ordering and equality
 * of agents and companies, and the mapping of step messages to results. The activeRequest field
 * arrives either as an object or as false, and the registered AdcIxonStatusContainerDeserializer
 * turns false into a null request.
 */
package com.renlalio.common.model.vpn.ixon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainerDeserializer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStep;

class IxonModelTest {

    /**
     * A single Gson instance serves every test; only the status container uses the custom adapter,
     * and the other types are read through Gson's default field mapping.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(AdcIxonStatusContainer.class, new AdcIxonStatusContainerDeserializer()).create();

    @Test
    void statusContainerReadsActiveRequestOnlyWhenObject() {
        // The message "Operation is active." maps to CONNECTED, and an unknown message such as
        // "odd" maps to FAILED, which is not complete.
        AdcIxonStatusContainer c = gson.fromJson("{\"status\":\"busy\",\"activeRequest\":{\"companyId\":\"C1\",\"agentId\":\"A1\","
                + "\"steps\":[{\"name\":\"Connect\",\"status\":{\"message\":\"Operation is active.\"}},"
                + "{\"name\":\"Push\",\"status\":{\"message\":\"odd\"}}]}}", AdcIxonStatusContainer.class);
        assertEquals("busy", c.getStatus());
        AdcIxonStep[] steps = c.getActiveRequest().getSteps();
        assertEquals(AdcIxonStep.Result.CONNECTED, steps[0].getResult());
        // toString renders an HTML fragment made of a leading space, the step name and a coloured
        // label.
        assertEquals(" Connect: <span style='color:green'>Connected</span>", steps[0].toString());
        assertEquals(AdcIxonStep.Result.FAILED, steps[1].getResult());
        assertFalse(steps[1].getResult().isComplete());

        // The request carries only ids, so the match succeeds on C1 and A1 alone and fails once
        // the agent id becomes A2.
        AdcProjectLink link = new AdcProjectLink();
        link.setCompany(new AdcCompany("C1", "Acme"));
        link.setAgent(new AdcAgent("A1", "Line 1"));
        assertTrue(c.getActiveRequest().matches(link));
        link.setAgent(new AdcAgent("A2", "Line 2"));
        assertFalse(c.getActiveRequest().matches(link));

        // The status is still read when activeRequest is false.
        AdcIxonStatusContainer idle = gson.fromJson("{\"status\":\"idle\",\"activeRequest\":false}", AdcIxonStatusContainer.class);
        assertEquals("idle", idle.getStatus());
        assertNull(idle.getActiveRequest());
    }

    @Test
    void tokenExpiresAfterItsLifetime() throws Exception {
        AdcUserToken token = gson.fromJson("{\"publicId\":\"u\",\"secretId\":\"s\",\"expiresIn\":0}", AdcUserToken.class);
        assertEquals("s", token.getSecretId());
        assertEquals("u", token.getPublicId());
        // With a lifetime of 3600 the parsed token is not expired.
        token.setExpiresIn(3600);
        assertFalse(token.isProbablyExpired());
        AdcUserToken old = new AdcUserToken();
        // A new token with no lifetime set counts as expired once over a second has passed, hence
        // the 1100 ms sleep.
        Thread.sleep(1100);
        assertTrue(old.isProbablyExpired());
        // getUid returns the same value on repeated calls.
        assertEquals(old.getUid(), old.getUid());
    }

    @Test
    void agentsAndCompaniesSortByNameThenIdThenVersion() {
        AdcAgent b = new AdcAgent("2", "B");
        AdcAgent a2 = new AdcAgent("2", "A");
        AdcAgent a1 = new AdcAgent("1", "A");
        // a1v1, parsed by Gson, shares its name and id with a1, yet it is unequal to a1 and sorts
        // after it, so a further field that the constructor sets differently decides.
        AdcAgent a1v1 = gson.fromJson("{\"publicId\":\"1\",\"name\":\"A\"}", AdcAgent.class);
        List<AdcAgent> agents = new ArrayList<>(Arrays.asList(b, a1v1, a2, a1));
        Collections.sort(agents);
        assertEquals(Arrays.asList(a1, a1v1, a2, b), agents);
        assertNotEquals(a1, a1v1);
        assertEquals(a1, new AdcAgent("1", "A"));
        // Agents that are equal must also share a hash code for this HashSet lookup to succeed.
        assertTrue(new HashSet<>(agents).contains(new AdcAgent("1", "A")));

        List<AdcCompany> companies = new ArrayList<>(Arrays.asList(new AdcCompany("9", "Zed"), new AdcCompany("5", "Acme")));
        Collections.sort(companies);
        // Companies sort by name, and toString gives the name.
        assertEquals("Acme", companies.get(0).toString());
        assertTrue(new HashSet<>(companies).contains(new AdcCompany("5", "Acme")));
    }

    @Test
    void stepResultsMapMessagesToLabels() {
        // Messages match exactly, a null message maps to FAILED, and NA counts as complete.
        assertEquals(AdcIxonStep.Result.SUCCESS, AdcIxonStep.Result.get("Operation completed successfully."));
        assertTrue(AdcIxonStep.Result.NA.isComplete());
        assertEquals(AdcIxonStep.Result.FAILED, AdcIxonStep.Result.get(null));
        assertTrue(AdcIxonStep.Result.PENDING.label.contains("Pending"));
    }
}
