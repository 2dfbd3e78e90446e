/*
 * Moves gadgets by Ctrl+arrow keys: one pixel a press, growing (2, 4, up to 8 pixels) while the key
 * is held, that is while a gadget's presses of one key come within the delay of each other.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.util.Map;
import java.util.WeakHashMap;

import unnamed.BaseGadget;

public class KeyNudger {

    private static final int MAX_STEP = 8;

    private final int delay;
    private final Object target;
    /** Per gadget: the time of its last nudge, its key and its step. */
    private final Map<BaseGadget, long[]> last = new WeakHashMap<BaseGadget, long[]>();

    /**
     * @param delayMs presses closer than this speed the movement up
     * @param target the content the gadgets are on, or null for the editor's
     */
    public KeyNudger(int delayMs, Object target) {
        this.delay = delayMs;
        this.target = target;
    }

    public void nudge(BaseGadget gadget, int keyCode) {
        long now = System.currentTimeMillis();
        long[] state = last.get(gadget);
        int step = state != null && state[1] == keyCode && now - state[0] <= delay ? (int) Math.min(MAX_STEP, state[2] * 2) : 1;
        last.put(gadget, new long[] {now, keyCode, step});
        HTMLEditorContent content = target instanceof HTMLEditorContent ? (HTMLEditorContent) target : HTMLEditorContent.getInstance();
        content.nudge(gadget, keyCode, step);
    }
}
