/*
 * Shows a three-page onboarding pager that plays a frame animation on the current page and shows a
 * static image on the others, then sends the user to phone login. Creating the activity clears the
 * stored login and records key_guide_shown = 1. MyAdapater binds each page and remembers its
 * ImageView by position. The page-change callback uses those views for animateImage and reports
 * page start and end to StatService. PagerViewHolder sets indicators and the jump button by
 * position.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.widget.enforceanimate.AnimationsContainer;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    /**
     * Static images indexed by page position, parallel to the animation list and to imageViews.
     */
    public static final int[] imgs = {R.drawable.w_0101, R.drawable.w_202, R.drawable.w_302};
    public MyAdapater adapter;
    public ViewPager2 viewPager;
    public int lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.view_pager);

        LoginRepository.getInstance().clear();

        List<Integer> data = new ArrayList<>();
        // Each entry is an array resource handed to AnimationsContainer as the animation for the
        // matching page.
        data.add(R.array.loading_anim_01);
        data.add(R.array.loading_anim_02);
        data.add(R.array.loading_anim_03);

        SPUtils.getInstance().put("key_guide_shown", 1);

        adapter = new MyAdapater(data);
        viewPager.setAdapter(adapter);
        // With three pages, an offscreen limit of 3 keeps every page bound, so imageViews is
        // filled and animateImage can reset pages that are not visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                adapter.animateImage(position);

                // The previous page is ended on every change except the first selection of page 0,
                // when nothing has started yet. For example: selecting 0 first starts guide_0
                // only, moving to 1 ends guide_0 and starts guide_1, and returning to 0 ends
                // guide_1 and starts guide_0.
                if (position > 0 || lastPosition > 0) {
                    StatService.onPageEnd(GuideActivity.this, "guide_" + lastPosition);
                }
                StatService.onPageStart(GuideActivity.this, "guide_" + position);
                lastPosition = position;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared animation so it does not keep running after the pager is gone.
        AnimationsContainer.getInstance().stop();
    }

    public static class MyAdapater extends RecyclerView.Adapter<GuideActivity.PagerViewHolder> {
        public List<Integer> list;
        /**
         * Holds one slot per page, so it has three entries to match the three pages.
         */
        public ImageView[] imageViews = new ImageView[3];

        public MyAdapater(List<Integer> list) {
            this.list = list;
        }

        @Override
        public GuideActivity.PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page, parent, false);
            return new GuideActivity.PagerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(GuideActivity.PagerViewHolder holder, int position) {
            int item = list.get(position);
            holder.bindData(item, position);
            // Remembered by position so animateImage can reach the view later; binding the same
            // position again replaces the entry.
            imageViews[position] = holder.imageView;
        }

        /**
         * Pages not yet bound are skipped. For example, with current = 1, page 0 shows imgs[0],
         * page 1 starts its animation with list.get(1), and page 2 shows imgs[2].
         */
        public void animateImage(int current) {
            for (int i = 0; i < 3; i++) {
                ImageView v = imageViews[i];
                if (v != null) {
                    if (i == current) {
                        AnimationsContainer.getInstance(list.get(i), 25, v).start();
                    } else {
                        v.setImageResource(imgs[i]);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public static class PagerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View ind1;
        public View ind3;
        public View llInd;
        public final View btn;

        public PagerViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            ind1 = v.findViewById(R.id.view_ind_1);
            ind3 = v.findViewById(R.id.view_ind_3);
            llInd = v.findViewById(R.id.ll_ind);
            btn = v.findViewById(R.id.jump);
            // The button is visible only on the last page, so guide_2 is the page ended here; this
            // activity itself is not finished.
            btn.setOnClickListener(v1 -> {
                LoginPhoneActivity.startNewActivity(v1.getContext(), true);
                StatService.onPageEnd(v1.getContext(), "guide_2");
            });
        }

        public void bindData(int anim, int position) {
            // Page 0 hides ind1, page 1 hides ind3, and page 2 hides the whole indicator row and
            // shows the jump button instead.
            llInd.setVisibility(position == 2 ? View.GONE : View.VISIBLE);

            ind1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ind3.setVisibility(position == 1 ? View.GONE : View.VISIBLE);

            btn.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
