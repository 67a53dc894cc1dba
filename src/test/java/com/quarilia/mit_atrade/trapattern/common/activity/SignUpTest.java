/*
 * Robolectric tests for the NFXG account-opening form. openAccountThenLogIn reaches the form from
 * the login screen and submits it filled. It reads the new account id and password from the
 * success popup and logs in with them. signUpChecks launches the form directly and submits it
 * again and again, fixing one field at a time, so each toast names the next check that fails. fill
 * enters a complete personal form; submit taps the button and compares the latest toast.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: opening an account (NFXG login screen's 快速开户) and the checks of the form. */
public class SignUpTest extends AccountTestBase {

    /** J16: the form opens an account; the new id and password then log in (device not yet bound). */
    @Test
    public void openAccountThenLogIn() throws Exception {
        // Tab 2 of the first screen opens the login screen, which must offer the sign-up button.
        Activity first = startMode(AccountType.NFXG);
        Activity login = tab(first, 2);
        assertEquals(View.VISIBLE, login.findViewById(R.id.trade_btn_sign_up).getVisibility());
        click(login.findViewById(R.id.trade_btn_sign_up));
        // Waits up to 5000 ms for the activity the sign-up tap starts on top of the login screen.
        Activity signUp = device.waitForNext(login, 5000);
        device.idle(1000);
        fill(signUp, "11010519491231002X", "6222020200112345678");
        click(signUp.findViewById(R.id.trade_btn_sign_up));
        device.idle(2000);

        // The result comes as a popup window; its texts are collected in view order, so index 0 is
        // the title and index 1 the message.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> texts = new ArrayList<>();
        Device.collectTexts(popup.getContentView(), texts);
        assertEquals("开户成功", texts.get(0));
        // Group 1 captures the account id and group 2 the password, both digits only; find() lets
        // the message hold other text around them.
        Matcher m = Pattern.compile("登录账号为：(\\d+)，密码：(\\d+)。").matcher(texts.get(1));
        assertTrue(texts.get(1), m.find());
        click(popup.getContentView().findViewById(R.id.btn_tw_ok));
        // Tapping OK on the popup finishes the form, leaving the login screen to log in from.
        assertTrue(signUp.isFinishing());

        submitLogin(login, m.group(1), m.group(2));
        device.idle(1500);
        assertTrue(texts(login).toString().contains("设备绑定信息发生变动或第一次登录交易"));
        assertEquals(m.group(1), ATradeApp.appData.getAccount(AccountType.NFXG).getAccountId());
    }

    /** J16 checks, in the order the form makes them. */
    @Test
    public void signUpChecks() throws Exception {
        // The form is launched without startMode, so the account type is set by hand first.
        ATradeApp.accountType = AccountType.NFXG;
        AtySignUp signUp = device.launch(AtySignUp.class);
        device.idle(1000);
        // With every field empty, the completeness check comes first.
        click(signUp.findViewById(R.id.trade_btn_sign_up));
        assertEquals("输入信息不完整，请检查后重试！", latestToast());

        type(signUp, R.id.edit_mobile_number, "13912345679");
        type(signUp, R.id.edit_user_name, "王十一");
        type(signUp, R.id.edit_certificate_val, "110101199003074514");
        type(signUp, R.id.tv_bank_val, "6222020200112345679");
        // The captcha field copies the text on the check-code button, so the captcha check passes.
        type(signUp, R.id.trade_edit_login_check_code, text(signUp, R.id.trade_btn_check_code));
        click(signUp.findViewById(R.id.trade_btn_sign_up));
        assertEquals("请先选择证件类型！", latestToast());

        click(signUp.findViewById(R.id.tv_certificate_type));
        pick(0);
        // This number fails the certificate format check, while the one ending in 4514 passes it.
        type(signUp, R.id.edit_certificate_val, "110101199003074510");
        submit(signUp, "身份证格式不正确，请检查！");
        type(signUp, R.id.edit_certificate_val, "110101199003074514");
        submit(signUp, "请先选择结算银行！");

        click(signUp.findViewById(R.id.tv_bank_type));
        pick(0);
        // An eight-digit card number fails the format check.
        type(signUp, R.id.tv_bank_val, "62220202");
        submit(signUp, "银行卡号格式不正确，请检查！");
        type(signUp, R.id.tv_bank_val, "6222020200112345679");
        type(signUp, R.id.trade_edit_login_check_code, "x");
        submit(signUp, "验证码输入不正确！");
        type(signUp, R.id.trade_edit_login_check_code, text(signUp, R.id.trade_btn_check_code));
        ((CheckBox) signUp.findViewById(R.id.trade_cb_agreement)).setChecked(false);
        submit(signUp, "请阅读风险提示书，同意后再进行开户操作！");
        ((CheckBox) signUp.findViewById(R.id.trade_cb_agreement)).setChecked(true);
        click(signUp.findViewById(R.id.tv_bank_type));
        // The third bank entry also needs an opening bank, the last check here.
        pick(2);
        assertEquals("中信异度支付（推荐使用）", text(signUp, R.id.tv_bank_type));
        submit(signUp, "请选择开户行！");
    }

    /** Personal account: mobile, name, 居民身份证, the first settlement bank, card and captcha. */
    private void fill(Activity signUp, String certificate, String card) {
        // The agreement box is left untouched, so its initial state stands.
        type(signUp, R.id.edit_mobile_number, "13912345678");
        type(signUp, R.id.edit_user_name, "郑十");
        click(signUp.findViewById(R.id.tv_certificate_type));
        pick(0);
        type(signUp, R.id.edit_certificate_val, certificate);
        click(signUp.findViewById(R.id.tv_bank_type));
        pick(0);
        type(signUp, R.id.tv_bank_val, card);
        type(signUp, R.id.trade_edit_login_check_code, text(signUp, R.id.trade_btn_check_code));
    }

    private void submit(Activity signUp, String expectedToast) {
        click(signUp.findViewById(R.id.trade_btn_sign_up));
        // Idles 700 ms so the toast is posted before it is read.
        device.idle(700);
        assertEquals(expectedToast, latestToast());
    }
}
