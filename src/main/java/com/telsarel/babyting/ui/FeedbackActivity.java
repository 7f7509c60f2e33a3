/*
 * Collects written feedback and an optional contact, sends both with RequestFeedback and then
 * thanks the user. The keyboard is opened on every resume through a delayed handler message and
 * hidden on pause. Submitting runs through SubmitClickListener, which reads this activity's fields
 * and calls its package-private helpers.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.telsarel.RequestFeedback;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.view.InfoDialog;

public class FeedbackActivity extends AbsActivity {
    public static final String THEME_DIALOG = "theme_dialog";
    EditText contactEdit;
    EditText contentEdit;
    private KeyboardHandler keyboardHandler;
    private final String pageTitle = "意见反馈";
    private InfoDialog thanksDialog = null;
    private Button submitButton;

    /**
     * The handler is made once and reused; the message carries the field in obj and is handled 100
     * ms later, after onResume has returned.
     */
    private void showKeyboard(EditText editText) {
        if (this.keyboardHandler == null) {
            this.keyboardHandler = new KeyboardHandler(this);
        }
        Message msg = new Message();
        msg.obj = editText;
        this.keyboardHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Hides the soft keyboard through the content field's window token; called on pause and again
     * before a submit is sent.
     */
    final void hideKeyboard() {
        ((InputMethodManager) this.contentEdit.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
    }

    /**
     * The dialog is built on the first submit and the same instance is shown on later ones.
     */
    public void showThanksDialog() {
        if (this.thanksDialog == null) {
            this.thanksDialog = new InfoDialog(this).setInfo("感谢您的反馈，我们会认真考虑您的意见。").setBtnText("确定").setCancelable(false);
        }
        this.thanksDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initNavigationBar();
        setTitle("意见反馈");
        this.contentEdit = (EditText) findViewById(R.id.content);
        this.contactEdit = (EditText) findViewById(R.id.contact_type);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        UmengReport.onPageStart("意见反馈");
        super.onResume();
        showKeyboard(this.contentEdit);
    }

    /**
     * Focuses the EditText in msg.obj and opens the soft keyboard for it.
     */
    private static class KeyboardHandler extends Handler {
        private final FeedbackActivity activity;

        KeyboardHandler(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is taken as an EditText, which is what showKeyboard always sends; focus is
            // requested before showSoftInput is called.
            EditText editText = (EditText) msg.obj;
            editText.requestFocus();
            ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(editText, 0);
        }
    }

    /**
     * Sends the feedback with the contact given and thanks the user; empty feedback is not sent.
     */
    private static class SubmitClickListener implements View.OnClickListener {
        private final FeedbackActivity activity;

        SubmitClickListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Trimmed, so text of only whitespace counts as empty and shows the prompt without
            // sending anything.
            String content = activity.contentEdit.getText().toString().trim();
            if (content.length() == 0) {
                activity.showToast("请输入您的意见或建议");
                return;
            }
            activity.hideKeyboard();
            // The contact is trimmed and sent even when empty.
            new RequestFeedback(content, activity.contactEdit.getText().toString().trim()).execute();
            // Clearing the field after sending means a repeat tap is refused until new text is
            // typed.
            activity.contentEdit.setText("");
            activity.showThanksDialog();
        }
    }
}
