/*
 * Renders rows of decoded live rooms with LiveVideoInfoAdapter and checks what each view shows,
 * then checks RatioImageView sizing. The first room carries every field. The second lacks owner,
 * image, status text, a second tag and reward. The adapter's fourth argument decides whether tags
 * show at all.
 */
package com.tencent.avsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.live.Fixture;
import com.melnero.live.R;
import com.melnero.live.ui.widget.RatioImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RoomRowTest extends Fixture {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsTopicOwnerViewersStatusTagsAndReward() {
        Context context = RuntimeEnvironment.getApplication();
        List<LiveVideoInfo> rooms = new ArrayList<>();
        // The page has no NextPageUrl, so decode returns "" rather than null, and both rooms are
        // added.
        assertEquals("", LiveVideoInfo.decode("{\"Data\":{\"OutPut\":{\"RoomList\":["
                + "{\"RoomId\":\"1\",\"RoomTopic\":\"早盘\",\"OwnerName\":\"老王\",\"VbImgUrl\":\"http://127.0.0.1:18765/img/1.jpg\",\"PV\":12,\"TagStatusTxt\":\"直播中\","
                + "\"TagTxt\":[\"股票\",\"财经\"],\"MoneyUnit\":5},"
                + "{\"RoomId\":\"2\",\"RoomTopic\":\"午盘\",\"PV\":3,\"TagStatusTxt\":\"\",\"TagTxt\":[\"股票\"]}]}}}", rooms));
        LiveVideoInfoAdapter other = new LiveVideoInfoAdapter(context, R.layout.ilvb_live_room_item, rooms, true);
        View row = other.getView(0, null, new FrameLayout(context));
        assertEquals("早盘", text(row, R.id.ilvb_live_room_title));
        assertEquals("老王", text(row, R.id.zhubo_name_id));
        assertEquals("直播中", text(row, R.id.ilvb_live_type));
        assertEquals("股票", text(row, R.id.ilvb_live_tag1));
        assertEquals("财经", text(row, R.id.ilvb_live_tag2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.room_hongbao_info).getVisibility());
        assertEquals("5币/人", text(row, R.id.room_hongbao_number));
        assertNotNull(((ImageView) row.findViewById(R.id.ilvb_live_room_image)).getDrawable());
        // The viewer text is a Spanned: the count "12" covers indexes 0 to 2 and the suffix covers
        // 2 to 4, each with its own color.
        Spanned viewers = (Spanned) ((TextView) row.findViewById(R.id.ilvb_live_room_num)).getText();
        assertEquals("12在看", viewers.toString());
        ForegroundColorSpan[] count = viewers.getSpans(0, 2, ForegroundColorSpan.class);
        ForegroundColorSpan[] tip = viewers.getSpans(2, 4, ForegroundColorSpan.class);
        assertEquals(context.getResources().getColor(R.color.livebar_item_online_color), count[0].getForegroundColor());
        // The last span found over 2 to 4 is used, since getSpans can also return spans that only
        // touch that range.
        assertEquals(context.getResources().getColor(R.color.livebar_item_online_tips_color), tip[tip.length - 1].getForegroundColor());

        View second = other.getView(1, null, new FrameLayout(context));
        // An empty status text hides the status view but keeps its space (INVISIBLE, not GONE),
        // while a missing second tag and a zero reward are GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ilvb_live_type).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ilvb_live_tag2).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.room_hongbao_info).getVisibility());
        // With false as the last argument, the same first room shows no tags.
        View all = new LiveVideoInfoAdapter(context, R.layout.ilvb_live_room_item, rooms, false).getView(0, null, new FrameLayout(context));
        assertEquals(View.GONE, all.findViewById(R.id.ilvb_live_tag1).getVisibility());
    }

    @Test
    public void ratioImageViewSizesFromOneRatioAndThrowsWithBoth() {
        RatioImageView byWidth = new RatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.heightRatio, "0.5").build());
        // heightRatio 0.5 with an exact width of 400 gives a height of 400 × 0.5 = 200.
        byWidth.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, byWidth.getMeasuredHeight());
        RatioImageView byHeight = new RatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.widthRatio, "1.5").build());
        // widthRatio 1.5 with a height of at most 200 gives a width of 200 × 1.5 = 300.
        byHeight.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
        assertEquals(300, byHeight.getMeasuredWidth());
        RatioImageView both = new RatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.heightRatio, "0.5").addAttribute(R.attr.widthRatio, "1.5").build());
        // Setting both ratios makes measuring throw.
        assertThrows(RuntimeException.class, () -> both.measure(0, 0));
    }
}
