/*
 * Shows a full-screen paged guide that can't be cancelled, with dot indicators and Next and Skip
 * buttons. Any page scroll calls updateButtons, which turns Next into Finish and hides Skip on the
 * last page. Skip and Finish both dismiss the dialog and put the pager back on its first page.
 * onCreateView must run first, since it sets the fields that the listeners use.
 */
package by.landelia.mapscraft;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import by.landelia.mapscraft.adapter.GuidePagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class GuideDialogFragment extends DialogFragment {
    private GuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Button nextButton;
    private Button skipButton;

    // Updates button states for the current page; returns true on the last page
    private boolean updateButtons() {
        boolean finish = false;
        // The last page is index count minus one, so with a three-page adapter it is index 2.
        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            finish = true;
            nextButton.setText(R.string.tfinish);
            skipButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setText(R.string.tnext);
            skipButton.setVisibility(View.VISIBLE);
        }

        return finish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guide_dialog, container);
        // Back presses and taps outside don't close the guide; only Skip, or Next on the last
        // page, dismisses it.
        setCancelable(false);

        pagerAdapter = new GuidePagerAdapter(getActivity());
        viewPager = view.findViewById(R.id.viewpager);
        CircleIndicator indicator = view.findViewById(R.id.scrollIndicatorDown);

        assert viewPager != null;
        viewPager.setClipToPadding(false);
        // The gap between pages is in pixels. Turning off clip-to-padding lets neighbouring pages
        // draw inside the pager's padding.
        viewPager.setPageMargin(16);
        viewPager.setAdapter(pagerAdapter);

        assert indicator != null;
        indicator.setViewPager(viewPager);
        // Registering the indicator's observer keeps the dot count in step when the adapter's data
        // set changes.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        nextButton = view.findViewById(R.id.btn_next);
        skipButton = view.findViewById(R.id.btn_skip);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hooked to scroll callbacks rather than to page selection, so the labels are
                // refreshed whenever the pager moves, swipes included.
                updateButtons();
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Leaves the pager on its first page after closing.
                viewPager.setCurrentItem(0);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateButtons is checked before moving. On the last page it returns true and the
                // dialog closes. Otherwise the pager advances one page, and the resulting scroll
                // callback relabels the buttons.
                boolean finish = updateButtons();

                if (finish) {
                    dismiss();
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        return view;
    }
}
