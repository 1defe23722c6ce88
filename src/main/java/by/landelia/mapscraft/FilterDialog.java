/*
 * Lets the user narrow the map list either by ticking category boxes or by typing a title, then
 * hands the choice to the hosting MainActivity and closes. Each row of checkboxContainer is a
 * LinearLayout whose first child is a CheckBox and whose second is a TextViewRegular; the OK
 * handler reads them by position. The "All" box and the category boxes exclude each other through
 * onCheckedChanged. A suggestion picked from searchField is kept in selectedMaps so OK can show it
 * without searching again. The host activity must be a MainActivity, since the adapter and both
 * results are taken from it by cast.
 */
package by.landelia.mapscraft;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import by.landelia.mapscraft.adapter.MapSearchAdapter;
import by.landelia.mapscraft.widget.AutoTextView;
import by.landelia.mapscraft.widget.TextViewRegular;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds one row per filter choice; rows are read by child index, so their order and inner
     * layout matter to both the "All" handler and the OK handler.
     */
    private LinearLayout checkboxContainer;
    private CheckBox chkAll;
    private AutoTextView searchField;
    /**
     * Either the single suggestion picked from the dropdown or the last title search result;
     * starts empty, so the first OK with typed text always searches.
     */
    private List<MapItem> selectedMaps = new ArrayList<>();

    /**
     * Makes a tap anywhere on a row toggle that row's checkbox through onClick; this includes the
     * first row, not only the category rows.
     */
    private void bindItemClicks() {
        for (int i = 0; i < checkboxContainer.getChildCount(); i++)
            ((LinearLayout) checkboxContainer.getChildAt(i)).setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking a box does nothing here. Ticking "All" clears every category box, and each of
        // those calls back with isChecked false, which is ignored. Ticking a category clears
        // "All", which calls back with false and is ignored, so the two never loop.
        switch (buttonView.getId()) {
            case R.id.chkAll:
                if (isChecked) {
                    // Starts at index 1, so the first row is left alone while every later row's
                    // checkbox is cleared.
                    for (int i = 1; i < checkboxContainer.getChildCount(); i++) {
                        LinearLayout l = (LinearLayout) checkboxContainer.getChildAt(i);
                        CheckBox chkBox = (CheckBox) l.getChildAt(0);
                        chkBox.setChecked(false);
                    }
                }
                break;
            case R.id.chkCTM:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkMinigame:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkAdventure:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkPuzzle:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkRoller:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkPvP:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkCreative:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkRedstone:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkParkour:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
            case R.id.chkSurvival:
                if (isChecked)
                    chkAll.setChecked(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view is a row; its child 0 is the checkbox. Flipping it fires
        // onCheckedChanged, so row taps keep the All/category exclusion too.
        ViewGroup l = (ViewGroup) view;
        CheckBox chk = (CheckBox) l.getChildAt(0);
        chk.setChecked(!chk.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run in onCreate, before the dialog window is built, for the no-title style to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FilterDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_search, container);
        // Back and outside taps no longer close the dialog, so only the OK and Cancel handlers end
        // it; both clear the search text.
        setCancelable(false);

        final Button btnOk = v.findViewById(R.id.btn_filter_ok),
                btnCancel = v.findViewById(R.id.btn_filter_cancel);

        checkboxContainer = v.findViewById(R.id.checkboxes);
        chkAll = v.findViewById(R.id.chkAll);
        chkAll.setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkAdventure)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkCreative)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkCTM)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkMinigame)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkParkour)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkPuzzle)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkPvP)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkRedstone)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkRoller)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chkSurvival)).setOnCheckedChangeListener(this);
        bindItemClicks();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear filter field
                searchField.setText("");
                dismiss();
            }
        });

        // Text longer than 3 characters counts as a search and bypasses the boxes. It shows the
        // suggestion picked while the text still holds its title, else every title that holds the
        // text.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parsing result
                StringBuilder result = new StringBuilder();
                // pass result to main
                if (searchField.getText().length() > 3) {
                    // search by name
                    String typed = searchField.getText().toString();
                    // Example: the user picks a suggestion, so selectedMaps holds that one map and
                    // the text equals its title, and OK shows just that map. If the text was then
                    // edited, the titles differ and a fresh search replaces the list.
                    if (selectedMaps.isEmpty() || !selectedMaps.get(0).getTitle().equals(typed))
                        selectedMaps = MapSearchAdapter.search(typed);
                    ((MainActivity) getActivity()).showMaps(selectedMaps);
                } else {
                    // parsing by category
                    if (!chkAll.isChecked()) {
                        // Collects the hint of the label beside each ticked box, each followed by
                        // a space. Ticked rows with hints "A" and "B" give "A B ", which
                        // filterMaps matches against each map's category.
                        for (int i = 1; i < checkboxContainer.getChildCount(); i++) {
                            LinearLayout l = (LinearLayout) checkboxContainer.getChildAt(i);
                            CheckBox chkBox = (CheckBox) l.getChildAt(0);
                            TextViewRegular txt = (TextViewRegular) l.getChildAt(1);
                            if (chkBox.isChecked())
                                result.append(txt.getHint().toString()).append(" ");
                        }
                    } else {
                        // Sending "All" makes filterMaps show the whole catalogue.
                        result = new StringBuilder("All");
                    }
                    // An empty result means no box was ticked and "All" was off; then nothing is
                    // sent and the list on screen stays as it was.
                    if (!result.toString().equals(""))
                        ((MainActivity) getActivity()).filterMaps(result.toString());
                }
                //Clear filter field
                searchField.setText("");
                dismiss();
            }
        });

        // Search Field
        searchField = v.findViewById(R.id.autocomplete_search);
        // Suggestions start at three typed characters, but OK treats text as a search only from
        // four characters; three-character text falls through to the category path.
        searchField.setThreshold(3);
        // The adapter works on the activity's shared maps list, so suggestions reflect whatever
        // the loader has filled so far.
        searchField.setAdapter(new MapSearchAdapter(getActivity(), ((MainActivity) getActivity()).maps));
        searchField.setLoadingIndicator(v.findViewById(R.id.prg_bar_search));
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {
                                                   // Picking a suggestion writes its exact title into
                                                   // the field and makes it the only entry of
                                                   // selectedMaps, which the OK handler then shows as
                                                   // long as the title is left unchanged.
                                                   MapItem selected = (MapItem) parent.getItemAtPosition(position);
                                                   searchField.setText(selected.getTitle());
                                                   selectedMaps.clear();
                                                   selectedMaps.add(selected);
                                               }
                                           }
        );

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
