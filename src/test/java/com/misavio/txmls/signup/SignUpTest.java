/*
 * Walks the event sign-up flow against the stub MlsServer: the ID step, the form fragment, the
 * confirmation, the server's stored sign-up and the pay screen. Helpers compute valid ID numbers,
 * fill the form by tapping its rows and choosing in the dialogs those rows open, and read the
 * order as both the confirmation and pay screens show it. Accounts created per test and one seeded
 * account with an existing order on events 1014 and 1015 let the tests check prefilling, refusals
 * and the stored fields. Because Robolectric records started activities rather than launching
 * them, tests peek at the intent before next() consumes it, then hand results back by hand.
 */
package com.misavio.txmls.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.misavio.txmls.ui.activity.signup.SignUpEventActivity;
import com.misavio.txmls.ui.activity.signup.SignUpSureActivity;
import com.misavio.txmls.ui.activity.user.SignupPayActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.fragment.event.signup.SignupInfoFragment;
import com.misavio.txmls.ui.view.item.signup.SignUpBaseItemView;
import com.neusoft.app.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** J19 sign up for an event (detail's 报名 bar, card, form, confirm), J20 the pay screen. */
public class SignUpTest extends AppTestCase {

    /**
     * The ID number of the seeded account, whose stored order the pay test reads and which the
     * stub server refuses for a second full-distance sign-up on event 1014.
     */
    private static final String SEED_CARD = "110101198501011239";

    /** A valid 18-digit ID card number: the 17 digits and their check code. */
    private static String card(String digits17) {
        // Weighted mod-11 check used by 18-digit Chinese resident ID numbers: each of the 17
        // digits is multiplied by its weight and the sum picks the check character.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits17.charAt(i) - '0') * w[i];
        }
        // For 33010619880806831 the sum is 340 and 340 % 11 = 10, which selects '2', the last
        // character of the table.
        return digits17 + "10X98765432".charAt(sum % 11);
    }

    private static SignUpEventActivity signUpScreen(String eventId) {
        return start(SignUpEventActivity.class, new Intent().putExtra("event_id", eventId)
                .putExtra("event_name", "赛事").putExtra("event_time", "202701010730"));
    }

    /** Step 1: choose the document type in its dialog, type the number, tap 下一步. */
    private static void cardStep(SignUpEventActivity sign, int type, String number) {
        View root = sign.getWindow().getDecorView();
        click(root, R.id.txt_zj_type);
        // The document type is chosen by its index in the alert's list; the tests always pass 0,
        // which the server later stores as cardType 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        type(root, R.id.edit_cardnum, number);
        click(root, R.id.btn_next);
    }

    private static SignupInfoFragment form(SignUpEventActivity sign) {
        // After 下一步 the form replaces the ID step only once the app has checked the number and the
        // login, so it is waited for rather than read at once.
        waitFor("the form", () -> sign.getSupportFragmentManager().findFragmentById(R.id.frag_sign) instanceof SignupInfoFragment);
        return (SignupInfoFragment) sign.getSupportFragmentManager().findFragmentById(R.id.frag_sign);
    }

    private static SignUpBaseItemView item(Fragment form, int id) {
        // Each form row is a SignUpBaseItemView: rel_body opens its dialog, edit_value holds its
        // text.
        return (SignUpBaseItemView) form.getView().findViewById(id);
    }

    private static void tap(Fragment form, int id) {
        click(item(form, id), R.id.rel_body);
    }

    private static void edit(Fragment form, int id, String text) {
        ((EditText) item(form, id).findViewById(R.id.edit_value)).setText(text);
    }

    private static View dialog(Fragment form, String tag) {
        // Dialogs opened from form rows are children of the form, so they are found in its child
        // fragment manager.
        waitFor(tag, () -> form.getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) form.getChildFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void pick(Fragment form, int index) {
        // Checks a list item by index and confirms; what each index means depends on the row that
        // opened the dialog.
        View d = dialog(form, "PickSignItemDialog");
        ((ListView) d.findViewById(R.id.list_item)).setItemChecked(index, true);
        click(d, R.id.btn_sure);
    }

    /** The first country, province and city, once the wheels have their lists: until then 确定 does nothing. */
    private static void pickArea(Fragment form) {
        tap(form, R.id.v_city);
        View d = dialog(form, "PickCityDialog");
        // Each poll clicks 确定 while the dialog is still open and reports success once it is gone,
        // so waitFor's polling gives the wheels time to load.
        waitFor("the city list", () -> {
            if (form.getChildFragmentManager().findFragmentByTag("PickCityDialog") == null) {
                return true;
            }
            d.findViewById(R.id.btn_sure).performClick();
            return false;
        });
    }

    /** Event, runner, document, date, time, project and price as the confirmation and the pay screen show them. */
    private static String order(View v) {
        // The same seven fields exist on both screens, so one expected string serves for both.
        return String.join(" ", text(v, R.id.txt_name), text(v, R.id.txt_run_name), text(v, R.id.txt_card_no), text(v, R.id.txt_time),
                text(v, R.id.txt_time_run), text(v, R.id.txt_project), text(v, R.id.txt_price));
    }

    private static String value(Fragment form, int id) {
        return item(form, id).getValue();
    }

    @Test
    public void signingUpFromTheEventDetailEndsOnThePayScreenWithTheOrder() {
        String card = card("33010619880806831");
        String id = MlsServer.addAccount("13655110001", "pw1234", "李四", card);
        logIn("13655110001", "pw1234");
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("type", 1).putExtra("flag", 3)
                .putExtra("event_id", "1015").putExtra("week_name", "周六").putExtra("saiId", "S15"));
        View bar = detail.findViewById(R.id.lin_baoming);
        // The sign-up bar appears only after the event detail has loaded.
        waitFor("the 报名 bar", () -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        SignUpEventActivity sign = next(detail, SignUpEventActivity.class);

        cardStep(sign, 0, card);
        SignupInfoFragment form = form(sign);
        // Name and phone are prefilled from the logged-in account whose ID number was entered.
        assertEquals("李四", value(form, R.id.v_name));
        assertEquals("13655110001", value(form, R.id.v_phone));
        assertTrue(((CheckBox) form.getView().findViewById(R.id.cb_nan)).isChecked());
        tap(form, R.id.v_born);
        View born = dialog(form, "PickYearDateDialog");
        // The year wheel starts at 1949, so index 39 is 1988, the year in the ID number; day index
        // 19 is the 20th, which with the card's month gives 1988-08-20.
        assertEquals(1988 - 1949, ((WheelView) born.findViewById(R.id.v_year)).getCurrentItem());
        ((WheelView) born.findViewById(R.id.v_day)).setCurrentItem(19);
        click(born, R.id.btn_sure);
        assertEquals("1988-08-20", value(form, R.id.v_born));
        tap(form, R.id.v_blood);
        // Blood index 2 is stored as AB, as the server record below shows.
        pick(form, 2);
        edit(form, R.id.v_email, "lisi@mail.example");
        pickArea(form);
        // The first country, province and city show as 北京市 东城区 and reach the server as CHN, 110000
        // and 110101.
        assertEquals("北京市 东城区", value(form, R.id.v_city));
        edit(form, R.id.v_addr, "杭州市西湖区文三路1号");
        edit(form, R.id.v_job, "教师");
        tap(form, R.id.v_run_type);
        // Project index 1 is 10公里 at 80.00元, stored as project 3.
        pick(form, 1);
        assertEquals("10公里", value(form, R.id.v_run_type));
        assertEquals("80.00元", value(form, R.id.v_run_price));
        tap(form, R.id.v_edu);
        pick(form, 2);
        tap(form, R.id.v_clothe);
        pick(form, 1);
        edit(form, R.id.v_second_connect, "李父");
        edit(form, R.id.v_second_connect_type, "父子");
        edit(form, R.id.v_second_connect_phone, "13900000002");
        edit(form, R.id.v_second_connect_addr, "杭州市西湖区文三路2号");
        click(form.getView(), R.id.btn_next);

        // Peeked, not popped, because this intent is needed later to hand the confirmation's
        // result back to the sign-up screen.
        Intent sureIntent = shadowOf(sign).peekNextStartedActivity();
        SignUpSureActivity sure = next(sign, SignUpSureActivity.class);
        View s = sure.getWindow().getDecorView();
        // The confirmation shows an event date 30 days from today and the 07:30 start.
        String order = "青岛海湾半程马拉松 李四 " + card + " " + LocalDate.now().plusDays(30) + " 07:30 10公里 80.00元";
        assertEquals(order, order(s));
        click(s, R.id.txt_pay);
        // 支付 on the confirmation submits the sign-up, and the screen finishes once the server
        // accepts it.
        waitFor("the sign-up", sure::isFinishing);

        List<Map<String, String>> held = MlsServer.signups(id);
        assertEquals(1, held.size());
        Map<String, String> h = held.get(0);
        // The server's record holds the form's choices as codes: sex 1, birthday 19880820, blood
        // AB, payStatus 0.
        assertEquals("1015 3 1 " + card + " 李四 1 19880820 AB 13655110001 lisi@mail.example CHN 110000 110101 李父 13900000002 教师 0",
                String.join(" ", h.get("compId"), h.get("project"), h.get("cardType"), h.get("cardNum"), h.get("name"), h.get("sex"),
                        h.get("birthday"), h.get("bloodType"), h.get("mobile"), h.get("email"), h.get("country"), h.get("province"),
                        h.get("city"), h.get("contactName"), h.get("contactPhone"), h.get("job"), h.get("payStatus")));
        assertEquals("大学 M 父子 杭州市西湖区文三路2号", String.join(" ", h.get("education"), h.get("clothesSize"), h.get("contactRelation"), h.get("contactAddress")));
        // Delivering RESULT_OK by hand is what makes the sign-up screen close behind the
        // confirmation.
        shadowOf(sign).receiveResult(sureIntent, Activity.RESULT_OK, null);
        assertTrue("the sign-up screen closes behind the confirmation", sign.isFinishing());

        SignupPayActivity pay = next(sure, SignupPayActivity.class);
        // The confirmation opens the pay screen with the applyCode the server gave the new
        // sign-up.
        assertEquals(h.get("applyCode"), pay.getIntent().getStringExtra("apply_code"));
        View p = pay.getWindow().getDecorView();
        waitFor("the order", () -> !text(p, R.id.txt_name).isEmpty());
        assertEquals(order, order(p));
    }

    @Test
    public void turningTheScreenOnTheFormKeepsTheSignUpGoing() {
        String card = card("33010619880810835");
        MlsServer.addAccount("13655110005", "pw1234", "孙八", card);
        logIn("13655110005", "pw1234");
        // A controller is kept so that recreate() can rebuild the activity as a configuration
        // change would.
        ActivityController<SignUpEventActivity> screen = Robolectric.buildActivity(SignUpEventActivity.class,
                new Intent(AppContext.getInstance(), SignUpEventActivity.class).putExtra("event_id", "1015")).setup();
        cardStep(screen.get(), 0, card);
        form(screen.get());
        screen.recreate();
        // The rebuilt screen comes back on the ID step, so it is passed again before the form is
        // used.
        cardStep(screen.get(), 0, card);
        SignupInfoFragment form = form(screen.get());
        tap(form, R.id.v_run_type);
        pick(form, 1);
        assertEquals("10公里", value(form, R.id.v_run_type));
    }

    @Test
    public void thePayScreenTakesExactlyOnePaymentMethodAndAsksForOne() {
        logIn("13800138000", "123456");
        // The seeded account's existing order: full distance at 150.00元, 25 days from today.
        Map<String, String> order = MlsServer.signups("1").get(0);
        SignupPayActivity pay = start(SignupPayActivity.class, new Intent().putExtra("apply_code", order.get("applyCode")));
        View p = pay.getWindow().getDecorView();
        waitFor("the order", () -> !text(p, R.id.txt_name).isEmpty());
        assertEquals("郑州国际马拉松 张三 " + SEED_CARD + " " + LocalDate.now().plusDays(25) + " 07:30 全程 150.00元", order(p));
        CheckBox wx = (CheckBox) pay.findViewById(R.id.img_pay_wx_status);
        CheckBox zfb = (CheckBox) pay.findViewById(R.id.img_pay_zfb_status);

        click(p, R.id.txt_pay);
        assertEquals("请选择支付方式", toast());
        // Tapping the WeChat row checks its box; tapping the Alipay box then unchecks the other,
        // so at most one method is chosen.
        click(p, R.id.rel_wx);
        assertTrue(wx.isChecked() && !zfb.isChecked());
        click(p, R.id.img_pay_zfb_status);
        assertTrue(zfb.isChecked() && !wx.isChecked());
        // Resets the toast record so the count below covers only the second 支付 tap.
        ShadowToast.reset();
        click(p, R.id.txt_pay);
        assertEquals(0, ShadowToast.shownToastCount());
        // The tap raises no toast, yet the stored order is still unpaid.
        assertEquals("0", MlsServer.signups("1").get(0).get("payStatus"));
    }

    @Test
    public void theCardStepChecksTheNumberAndLogsInFirst() {
        String card = card("33010619880807832");
        MlsServer.addAccount("13655110002", "pw1234", "王五", card);
        SignUpEventActivity sign = signUpScreen("1015");
        View root = sign.getWindow().getDecorView();
        click(root, R.id.txt_cardnum);
        // The number field is refused until a document type has been chosen.
        assertEquals("请先选择证件类型", toast());

        cardStep(sign, 0, "");
        assertEquals("请输入证件号", toast());
        type(root, R.id.edit_cardnum, "3301-06 1988");
        // Typed non-digits are dropped: "3301-06 1988" becomes 3301061988.
        assertEquals("3301061988", text(root, R.id.edit_cardnum));
        // Replaces the check character with one that surely differs: 2 when the card ends in 1,
        // otherwise 1.
        type(root, R.id.edit_cardnum, card.substring(0, 17) + (card.endsWith("1") ? "2" : "1"));
        click(root, R.id.btn_next);
        assertEquals("请输入有效的身份证号码", toast());

        type(root, R.id.edit_cardnum, card);
        click(root, R.id.btn_next);
        // A valid number with no one logged in starts the login screen; peeked so the intent can
        // match the result later.
        waitFor("the login screen", () -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent asked = shadowOf(sign).peekNextStartedActivity();
        LoginActivity login = next(sign, LoginActivity.class);
        View l = login.getWindow().getDecorView();
        type(l, R.id.edit_name, "13655110002");
        type(l, R.id.edit_pwd, "pw1234");
        click(l, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // The login screen's own result code is handed back, after which the form opens prefilled.
        shadowOf(sign).receiveResult(asked, shadowOf(login).getResultCode(), null);
        assertEquals("王五", value(form(sign), R.id.v_name));
    }

    @Test
    public void theFormMarksEmptyFieldsChecksNumbersAndRefusesAnAppliedProject() {
        MlsServer.addAccount("13655110003", "pw1234", "赵六", card("33010619880808833"));
        logIn("13655110003", "pw1234");
        // The seeded ID number does not belong to this account, so the form opens with no name and
        // no sex.
        SignUpEventActivity sign = signUpScreen("1014");
        cardStep(sign, 0, SEED_CARD);
        SignupInfoFragment form = form(sign);
        assertEquals("", value(form, R.id.v_name));
        View sex = form.getView();
        assertFalse("no sex is shown before one is chosen",
                ((CheckBox) sex.findViewById(R.id.cb_nan)).isChecked() || ((CheckBox) sex.findViewById(R.id.cb_nv)).isChecked());
        click(form.getView(), R.id.btn_next);
        assertEquals("请填写完整带红色*的内容", toast());
        EditText name = (EditText) item(form, R.id.v_name).findViewById(R.id.edit_value);
        assertEquals("*请输入姓名", name.getHint().toString());
        // Each required empty row shows its hint with a leading * in red after a failed 下一步.
        assertEquals(form.getResources().getColor(R.color.red), name.getCurrentHintTextColor());

        tap(form, R.id.v_run_type);
        pick(form, 0);
        // Project index 0 is full distance, which this ID number already holds on event 1014, so
        // the choice is refused and the row stays empty.
        assertEquals("您已经报名过此赛事的全程项目", toast());
        assertEquals("", value(form, R.id.v_run_type));
        tap(form, R.id.v_run_type);
        pick(form, 1);
        assertEquals("半程", value(form, R.id.v_run_type));

        edit(form, R.id.v_name, "赵六");
        tap(form, R.id.v_born);
        click(dialog(form, "PickYearDateDialog"), R.id.btn_sure);
        tap(form, R.id.v_blood);
        pick(form, 0);
        pickArea(form);
        edit(form, R.id.v_second_connect, "赵父");
        edit(form, R.id.v_phone, "1234");
        edit(form, R.id.v_second_connect_phone, "13900000003");
        edit(form, R.id.v_email, "zhao");
        // Checks run in order: the phone, then the emergency contact's phone, then the email; each
        // is fixed in turn to reach the next message.
        click(form.getView(), R.id.btn_next);
        assertEquals("请填写正确的手机号", toast());
        // Once filled, the name row's hint loses its * prefix.
        assertEquals("请输入姓名", name.getHint().toString());
        edit(form, R.id.v_phone, "13655110003");
        edit(form, R.id.v_second_connect_phone, "139");
        click(form.getView(), R.id.btn_next);
        assertEquals("请填写正确的紧急联系人手机号", toast());
        edit(form, R.id.v_second_connect_phone, "13900000003");
        click(form.getView(), R.id.btn_next);
        assertEquals("请填写正确的邮件地址", toast());
        // No check passed, so nothing was started from the sign-up screen.
        assertEquals(null, shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void aSignUpTheServerRefusesStaysOnTheConfirmation() {
        String id = MlsServer.addAccount("13655110004", "pw1234", "钱七", card("33010619880809834"));
        logIn("13655110004", "pw1234");
        // The request is built directly for the confirmation screen with the seeded ID number on
        // event 1014, which the server refuses.
        SignUpRequest request = new SignUpRequest();
        request.setCompId("1014");
        request.setCardType(1);
        request.setCardNum(SEED_CARD);
        request.setName("张三");
        request.setCompType("2");
        SignUpSureActivity sure = start(SignUpSureActivity.class, new Intent().putExtra("data", request)
                .putExtra("price", 150.0).putExtra("project_name", "全程").putExtra("event_name", "郑州国际马拉松").putExtra("event_time", "202701010730"));
        click(sure.getWindow().getDecorView(), R.id.txt_pay);
        waitFor("the refusal", () -> "报名失败，稍后再试.".equals(toast()));
        assertFalse(sure.isFinishing());
        // A refused sign-up leaves the confirmation open and stores nothing for this account.
        assertTrue(MlsServer.signups(id).isEmpty());
    }
}
