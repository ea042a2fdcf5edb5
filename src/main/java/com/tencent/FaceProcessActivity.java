/*
 * Sets up a face-detection status screen. init inflates the layout, finds the processing, success
 * and failure view groups and the back and start-again views, and sends both clicks to onClick.
 * There, a click on the back view finishes the activity. changeLookFace passes the theme to
 * BaseActivity first and then switches on it.
 */
package com.tencent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melnero.live.R;
import com.melnero.live.ui.screen.BaseActivity;
import com.melnero.live.ui.screen.stock.SettingThirdScreen;
import com.melnero.live.ui.screen.LookFace;

public class FaceProcessActivity extends BaseActivity implements View.OnClickListener{

    private View backButton;
    private ViewGroup faceProcessView;
    private View faceStartAgainButtom;

    /**
     * 成功版面父view
     * */
    private ViewGroup faceProcessSuccessView;
    /**
     * 失败版面父view
     * */
    private ViewGroup faceProcessFailView;

    /**
     * The three states match the processing, success and failure view groups found in init.
     */
    public enum FaceState{
        /**
         * 处理中
         * */
        FACE_PROCESS_ING,
        /**
         * 处理成功
         * */
        FACE_PROCESS_SUCCESS,
        /**
         * 处理失败
         * */
        FACE_PROCESS_FAIL
    };

    /**
     * The state starts as processing.
     */
    private FaceState mFaceState = FaceState.FACE_PROCESS_ING;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.face_process_activity);

        backButton = findViewById(R.id.title_back);
        faceStartAgainButtom = findViewById(R.id.face_detect_start);

        faceProcessView = (ViewGroup) findViewById(R.id.face_detect_processing_group);
        faceProcessSuccessView = (ViewGroup) findViewById(R.id.face_detect_success_group);
        faceProcessFailView = (ViewGroup) findViewById(R.id.face_detect_fail_group);


        faceStartAgainButtom.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this,SettingThirdScreen.class);
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }


    @Override
    protected void changeLookFace(LookFace currentTheme) {
        // The base theme handling runs before the local switch.
        super.changeLookFace(currentTheme);
        // A switch on a null enum throws NullPointerException, so a null theme is stopped before
        // the switch.
        if(currentTheme != null){
            switch (currentTheme) {
                case WHITE:
                    break;
                case BLACK:
                    break;
                default:
                    break;
            }
        }
    }
}
