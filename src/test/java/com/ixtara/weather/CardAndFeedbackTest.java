/*
 * Drives the card settings and feedback screens under Robolectric against the local gateway from
 * TestSupport.gateway(), then checks where card choices land: the static
 * Constants.CARD_INTELLIGENT list, the "cardIntelligent" entry of the "sp_app_data" preferences
 * and, for a user with a mobile, the server's card list read back through post. The helpers open
 * the card screen with the extras the weather page's add-card row sends and wait until a ListView
 * row is laid out before tapping its show/hide icon. They also reduce card beans or server JSON to
 * ordered sign lists for comparison. The feedback test inspects the multipart body of
 * HttpUtils.stringRequest right after the commit tap.
 */
package com.ixtara.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixtara.weather.activity.CardAndRemindActivity;
import com.ixtara.weather.activity.FeedbackActivity;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixtara.weather.TestSupport.login;
import static com.ixtara.weather.TestSupport.loginByPhone;
import static com.ixtara.weather.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Card settings and feedback against the gateway stand-in. */
public class CardAndFeedbackTest extends AppTest {
    private static final Gson GSON = new Gson();

    /**
     * Runs before each test, so each test talks to a freshly started gateway.
     */
    @Before
    public void startGateway() {
        TestSupport.gateway();
    }

    @Test
    public void guestHidesCardAndItIsSaved() {
        CardAndRemindActivity screen = openCardSettings();
        ListView hidden = screen.findViewById(R.id.mlv_no_display);
        // With no one logged in, the tap moves the card at once with no server round trip; the
        // next assertion shows hour24 gone from the head of the list, so row 0 held hour24.
        operate(screen.findViewById(R.id.mlv_intelligent_display), 0).performClick();
        assertEquals(Arrays.asList("day15", "sunrisemoonset", "livingindex", "aqi", "metar"), signs(Constants.CARD_INTELLIGENT));
        // The change is written to preferences in the same click, which is why no wait is needed
        // before reading it.
        String saved = sp().getString("cardIntelligent", "");
        assertTrue(saved.contains("day15"));
        assertFalse(saved.contains("hour24"));
        // The hidden list ends with two rows after the move.
        assertEquals(2, hidden.getAdapter().getCount());
    }

    @Test
    public void loggedInUserSyncsBeforeShowingCard() throws IOException {
        // a user without a mobile: the server refuses and nothing changes
        login("method=oneKeyLogon&type=wechat&openId=cities-cards");
        CardAndRemindActivity screen = openCardSettings();
        ListView hidden = screen.findViewById(R.id.mlv_no_display);
        // Row 0 of the hidden list is moved back to the shown list; the sync is attempted before
        // any local change.
        operate(hidden, 0).performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("卡片增删:请先绑定手机号"));
        // The shown list keeps its six cards and nothing is saved, since the refused sync leaves
        // all local state untouched.
        assertEquals(6, Constants.CARD_INTELLIGENT.size());
        assertFalse(sp().contains("cardIntelligent"));

        UserBean user = loginByPhone("13800000043");
        // The same tap after a phone login now succeeds; the local list and preferences change
        // only once the server accepts.
        operate(hidden, 0).performClick();
        // Waits on the saved preference because it is written asynchronously, after the server
        // answers.
        TestSupport.waitFor(() -> sp().getString("cardIntelligent", "").contains("rainfall"));
        List<String> all = Arrays.asList("hour24", "day15", "sunrisemoonset", "livingindex", "aqi", "metar", "rainfall");
        // The moved card is appended at the end, after the six already shown.
        assertEquals(all, signs(Constants.CARD_INTELLIGENT));
        // The server's card list matches the local one card for card and in the same order.
        assertEquals(all, serverCards(user.getMobile()));
        // Rainfall was the only hidden card, so the hidden list is now empty.
        assertEquals(0, hidden.getAdapter().getCount());
    }

    @Test
    public void feedbackSendsTextWithVersionAndUserId() throws Exception {
        UserBean user = login("method=oneKeyLogon&type=qq&openId=cities-feedback");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Committing with an empty box only shows the toast, and the screen stays open.
        feedback.findViewById(R.id.tv_commit_fb).performClick();
        assertTrue(ShadowToast.showedToast("反馈内容不能为空"));

        ((EditText) feedback.findViewById(R.id.et_content_fb)).setText("降雨提醒很准");
        feedback.findViewById(R.id.tv_commit_fb).performClick();
        // The body is read straight after the tap, so the request must already be built inside the
        // click handler; only its answer arrives later.
        String sent = new String(HttpUtils.stringRequest.getBody(), StandardCharsets.UTF_8);
        // Each multipart part is the field's name header, a blank line, then the value, so
        // matching that exact run pins both the field and its value.
        assertTrue(sent.contains("name=\"content\"\r\n\r\n降雨提醒很准\r\n"));
        assertTrue(sent.contains("name=\"versionName\"\r\n\r\n1.0\r\n"));
        assertTrue(sent.contains("name=\"memberId\"\r\n\r\n" + user.getId() + "\r\n"));
        TestSupport.waitFor(() -> ShadowToast.showedToast("反馈成功"));
        // A successful answer closes the screen.
        assertTrue(feedback.isFinishing());
    }

    private static SharedPreferences sp() {
        // The same preferences file the app writes; the tests read the card keys from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    /** Card settings as the weather page's add-card row opens them. */
    private static CardAndRemindActivity openCardSettings() {
        // The title and tab extras match what the add-card row sends, so the screen opens on its
        // card tab.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CardAndRemindActivity.class)
                .putExtra("cardAndRemind", app.getString(R.string.card_setttings))
                .putExtra("tabName", app.getString(R.string.card));
        return Robolectric.buildActivity(CardAndRemindActivity.class, intent).setup().get();
    }

    /** The show/hide icon of the row, once the list has laid it out. */
    private static View operate(ListView list, int position) {
        // Polls with a short idle each round so the ListView gets to lay out its rows; getChildAt
        // indexes laid-out children, so position counts from the first visible row.
        TestSupport.waitFor(() -> {
            TestSupport.idle(20);
            return list.getChildAt(position) != null;
        });
        return list.getChildAt(position).findViewById(R.id.iv_meteorological_data_operate);
    }

    /**
     * Keeps the list order, so comparisons check order as well as content.
     */
    private static List<String> signs(List<CardInfoBean> cards) {
        List<String> signs = new ArrayList<>();
        for (CardInfoBean card : cards) {
            signs.add(card.getSigns());
        }
        return signs;
    }

    private static List<String> serverCards(String mobile) throws IOException {
        List<String> signs = new ArrayList<>();
        // Asks the server for the mobile's saved cards and takes each cardSign from
        // content.cardList, in the server's order.
        for (JsonElement card : post("method=getCardAndCity&mobile=" + mobile).getAsJsonObject("content").getAsJsonArray("cardList")) {
            signs.add(card.getAsJsonObject().get("cardSign").getAsString());
        }
        return signs;
    }
}
