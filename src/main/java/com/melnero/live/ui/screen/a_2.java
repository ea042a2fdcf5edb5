package com.melnero.live.ui.screen;

import com.melnero.live.a.b.h;
import com.melnero.live.a.b.i;

/**
 * Page that sends requests and hears their answers on the main thread.
 */
public abstract class a_2 extends BaseFragment implements i {

    public void registRequestListener(h request) {
        request.setListener(this);
    }

    public void sendRequest(h request) {
        request.send();
    }
}
