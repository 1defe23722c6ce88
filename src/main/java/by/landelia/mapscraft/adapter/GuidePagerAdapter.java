/*
 * Supplies the four onboarding guide pages to a ViewPager, pairing a caption string with a
 * drawable for each page. The constructor rebuilds a static page list that all adapter instances
 * share, so the newest instance decides the content. For each position, instantiateItem builds a
 * vertical layout with the caption above an image that Picasso loads. The layout is both added to
 * the pager and returned as the page key. destroyItem and isViewFromObject rely on that same
 * layout object.
 */
package by.landelia.mapscraft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.landelia.mapscraft.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Static, so it is shared by every instance and outlives any one adapter; each constructor
     * call empties and refills it.
     */
    private static List<GuidePage> pages = new ArrayList<GuidePage>();

    public GuidePagerAdapter(Context context) {
        this.context = context;
        // Clearing first keeps the list at exactly four pages, however many adapters have been
        // created.
        pages.clear();
        pages.add(new GuidePage(context.getString(R.string.guide_1), R.drawable.guide_main));
        pages.add(new GuidePage(context.getString(R.string.guide_2), R.drawable.guide_download));
        pages.add(new GuidePage(context.getString(R.string.guide_3), R.drawable.guide_downloading));
        pages.add(new GuidePage(context.getString(R.string.guide_4), R.drawable.guide_launch));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..3.
     */
    public String getTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns a LinearLayout as the page key.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Caption view: white, centred text sized in sp from an integer resource.
        TextView txt = new TextView(this.context);
        txt.setTextColor(Color.WHITE);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context.getResources().getInteger(R.integer.guide_txt_size));
        // Padding values are raw pixels, not dp, so they look smaller on dense screens.
        txt.setPadding(6, 10, 6, 10);
        txt.setText(pages.get(position).getTitle());
        txt.setGravity(Gravity.CENTER);

        ImageView img = new ImageView(this.context);
        // Picasso decodes the drawable off the main thread, scaled to the pic_width by pic_height
        // resource values, and fills the view when ready.
        Picasso.with(this.context)
                .load(pages.get(position).getImageRes())
                .resize(this.context.getResources().getInteger(R.integer.pic_width),
                        this.context.getResources().getInteger(R.integer.pic_height))
                .into(img);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(txt);
        layout.addView(img);

        // The page must be attached to the container here; the pager does not add it itself.
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because the returned key is the page view itself.
        return view.equals(o);
    }

    private class GuidePage {
        private String title;
        private int imageRes;

        GuidePage(String title, int imageRes) {
            this.title = title;
            this.imageRes = imageRes;
        }

        public String getTitle() {
            return title;
        }

        int getImageRes() {
            return imageRes;
        }
    }
}
