package com.melnero.live.ui.a;

import com.melnero.live.a.b.JsonAnswer;
import com.melnero.live.ui.model.stock.LeftMenuVo;

import org.json.JSONObject;

/**
 * Keeps the left menu that the server serves.
 */
public class LeftMenuManager {
    private static LeftMenuManager sInstance = new LeftMenuManager();
    private LeftMenuVo mLeftMenu;

    public static LeftMenuManager getInstance() {
        return sInstance;
    }

    /**
     * The menu last loaded, or null before one came.
     */
    public LeftMenuVo getLeftMenu() {
        return mLeftMenu;
    }

    /**
     * Loads the menu from the server and keeps it, then runs done, whether or not it came.
     */
    public void load(final Runnable done) {
        JsonAnswer.get("/menu", new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A failed load keeps the previous menu, so getLeftMenu can still be null after
                // done.
                if (answer != null) {
                    mLeftMenu = new LeftMenuVo(answer);
                }
                // Runs even without an answer, so callers cannot rely on a menu having arrived.
                done.run();
            }
        });
    }
}
