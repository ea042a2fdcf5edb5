package com.melnero.live.ui.screen;

import com.melnero.live.a.b.Request;
import com.melnero.live.a.b.RequestListener;

/**
 * Page that sends requests and hears their answers on the main thread.
 */
public abstract class RequestFragment extends BaseFragment implements RequestListener {

    /**
     * Call before sendRequest; answers then reach this page on the main thread.
     */
    public void registRequestListener(Request request) {
        request.setListener(this);
    }

    public void sendRequest(Request request) {
        request.send();
    }
}
