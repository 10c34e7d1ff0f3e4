/*
 * Collects a feedback text and a contact number, checks them on the submit click and hands them
 * with the current city number to AdviceHandler, which reports back through an AdviceCallBack
 * holding both text fields.
 */
package cn.com.jalbevan.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.AdviceCallBack;
import cn.com.jalbevan.handler.AdviceHandler;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ToastUtils;

/**
 * General feedback: a text and a contact number, sent with WebService.setAdvice(content, contact,
 * cityNo). AdviceCallBack thanks the user and clears both fields on success.
 */
public class AdviceActivity extends BaseAppCompatActivity {

    private EditText contentEt;
    private EditText contactEt;
    /**
     * Created with the activity and reused for every submission.
     */
    private AdviceHandler adviceHandler = new AdviceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.lay_feedback));
        contentEt = (EditText) findViewById(R.id.advice_content);
        contactEt = (EditText) findViewById(R.id.advice_contact);
        findViewById(R.id.advice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving in quick succession are dropped, so one press cannot send the same
                // feedback twice.
                if (!DoubleClickUtil.isFastDoubleClick()) {
                    submit();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one toast: network,
     * then empty content, then empty contact, then contact format.
     */
    private void submit() {
        String content = contentEt.getText().toString().trim();
        String contact = contactEt.getText().toString().trim();
        if (!ConnectionDetector.isConnection(this)) {
            ToastUtils.show(this, R.string.no_network);
        } else if (content.length() == 0) {
            ToastUtils.show(this, R.string.input_content);
        } else if (contact.length() == 0) {
            ToastUtils.show(this, R.string.noempty_tel);
        } else if (!contact.matches("[0-9]{5,15}")) {
            ToastUtils.show(this, R.string.contact_error);
        } else {
            // Nothing is cleared here; the callback receives the two fields and acts on the
            // outcome.
            adviceHandler.setAdvice(this, new AdviceCallBack(contentEt, contactEt),
                    new String[] { content, contact, String.valueOf(AppUtil.getPreCityNo()) });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }
}
