/*
 * Constructor saves the view's current text. Each tick disables the view and shows the seconds
 * left. onFinish re-enables the view and puts the saved text back.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：倒计时期间按钮不可点，结束后恢复原文字
 */
public class CheckCodeCountDownTimer extends CountDownTimer {

    private TextView textView;
    private CharSequence text;

    public CheckCodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Read once at construction, so the timer must be built while the view still shows its
        // normal label.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds up to whole seconds: 59001 ms left shows 60 and 1 ms left shows 1, so the label
        // never reads 0 before onFinish.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }
}
