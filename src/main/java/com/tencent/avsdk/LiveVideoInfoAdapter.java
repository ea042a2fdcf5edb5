/*
 * Binds a list of live rooms to recycled row views. Each new row is inflated from the given
 * layout, and its child views are cached in a ViewHolder stored as the view's tag. Each bind then
 * fills those views from the item at that position. Cover images go through the shared Universal
 * Image Loader singleton, which the constructor configures only when nothing has initialised it
 * yet. Labels, tags and the reward badge are shown or hidden per item, and the viewer count is
 * drawn in two colors.
 */
package com.tencent.avsdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnero.live.DzhApplication;
import com.melnero.live.R;
import com.melnero.live.ui.widget.RatioImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class LiveVideoInfoAdapter extends ArrayAdapter<LiveVideoInfo> implements View.OnClickListener {

    /**
     * Overwritten on every getView call, so it only ever holds the most recently bound item.
     */
    private LiveVideoInfo liveVideoInfo;

    private int resourceId;

    /**
     * Gates both tag labels; when false they are always hidden.
     */
    private boolean mShowTypeName;

    private DisplayImageOptions options;
    private int mType = 0;
    private ClipboardManager clip;

    private Context context;

    public LiveVideoInfoAdapter(Context context, int resource, List<LiveVideoInfo> objects, boolean showTypeName) {
        super(context, resource, objects);
        this.mShowTypeName = showTypeName;
        resourceId = resource;
        this.context = context;

        // The same drawable is used while loading and on failure. RGB_565 uses two bytes per pixel
        // instead of four, and the later IN_SAMPLE_INT call replaces the earlier scale type.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ilvb_room_list_bg)
                .showImageOnFail(R.drawable.ilvb_room_list_bg)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Set up the shared image loader only once
        if (!ImageLoader.getInstance().isInited()) {
            // The application context keeps the singleton from holding this adapter's context.
            // LIFO loads the most recently requested rows first while scrolling, and cached files
            // are named by an MD5 hash of the image URI.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    DzhApplication.getInstance().getApplicationContext())
                    .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    public void setAdapterType(int type){
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,
                    null);
            viewHolder = new ViewHolder(this);
            // Lookups happen only on inflation; recycled rows reuse the cached references from the
            // tag.
            viewHolder.imageViewCoverImage = (RatioImageView) convertView
                    .findViewById(R.id.ilvb_live_room_image);
            viewHolder.textViewLiveType = (TextView) convertView
                    .findViewById(R.id.ilvb_live_type);
            viewHolder.textViewLiveTitle = (TextView) convertView
                    .findViewById(R.id.ilvb_live_room_title);
            viewHolder.textViewLiveViewer = (TextView) convertView
                    .findViewById(R.id.ilvb_live_room_num);
            viewHolder.textViewLiveTag1 = (TextView) convertView
                    .findViewById(R.id.ilvb_live_tag1);
            viewHolder.textViewLiveTag2 = (TextView) convertView
                    .findViewById(R.id.ilvb_live_tag2);
            viewHolder.textViewUserName = (TextView) convertView.findViewById(R.id.zhubo_name_id);
            viewHolder.textViewMoney = (TextView) convertView.findViewById(R.id.room_hongbao_number);
            viewHolder.viewMoney = convertView.findViewById(R.id.room_hongbao_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        liveVideoInfo = getItem(position);

        ImageLoader.getInstance().displayImage(liveVideoInfo
                .getVbImgUrl(), viewHolder.imageViewCoverImage, options);
        viewHolder.textViewUserName.setText(liveVideoInfo.getOwnerName());

        // Every visibility is set in both branches because a recycled row still carries the
        // previous item's state. The type label uses INVISIBLE so that its space is kept.
        if (!TextUtils.isEmpty(liveVideoInfo.getTagStatusTxt())){
            viewHolder.textViewLiveType.setVisibility(View.VISIBLE);
            viewHolder.textViewLiveType.setText(liveVideoInfo.getTagStatusTxt());
        } else {
            viewHolder.textViewLiveType.setVisibility(View.INVISIBLE);
        }


        // Tag1 needs at least one entry and tag2 at least two; a null array hides both.
        if (mShowTypeName && liveVideoInfo.getTagTxt() != null && liveVideoInfo.getTagTxt().length > 0){
            viewHolder.textViewLiveTag1.setVisibility(View.VISIBLE);
            viewHolder.textViewLiveTag1.setText(liveVideoInfo.getTagTxt()[0]);
        } else {
            viewHolder.textViewLiveTag1.setVisibility(View.GONE);
        }

        if (mShowTypeName && liveVideoInfo.getTagTxt() != null && liveVideoInfo.getTagTxt().length > 1){
            viewHolder.textViewLiveTag2.setVisibility(View.VISIBLE);
            viewHolder.textViewLiveTag2.setText(liveVideoInfo.getTagTxt()[1]);
        } else {
            viewHolder.textViewLiveTag2.setVisibility(View.GONE);
        }

        // Only a positive unit shows the badge; for example 5 displays as "5币/人".
        if(liveVideoInfo.getmMoneyUnit() > 0) {
            viewHolder.viewMoney.setVisibility(View.VISIBLE);
            viewHolder.textViewMoney.setText(liveVideoInfo.getmMoneyUnit() + "币/人");
        }else {
            viewHolder.viewMoney.setVisibility(View.GONE);
        }


        viewHolder.textViewLiveTitle.setText(liveVideoInfo.getRoomTopic());


        // Viewer count and the two-character suffix get different colors
        SpannableStringBuilder big = new SpannableStringBuilder(String.valueOf(liveVideoInfo.getPV())+"在看");
        // Example: a count of 1234 gives "1234在看" of length 6, so the first color spans 0–4 over
        // the digits and the second spans 4–6.
        big.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.livebar_item_online_color)), 0, big.length()-2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        big.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.livebar_item_online_tips_color)), big.length()-2, big.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.textViewLiveViewer.setText(big);

        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

}
