/*
 * Feeds map suggestions to an autocomplete field through a Filter. The constructor copies the
 * given maps into a static master list that search scans. The filter stores the matches in
 * filteredMaps, which getCount, getView and getMap read. The caller gets a fresh Filter from each
 * getFilter call. An empty search or a null query leaves the previous suggestions in place and
 * only invalidates the list.
 */
package by.landelia.mapscraft.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import by.landelia.mapscraft.MapItem;
import by.landelia.mapscraft.R;

import java.util.ArrayList;
import java.util.List;

public class MapSearchAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Static master list, overwritten by each new adapter and read by the static search method.
     */
    private static List<MapItem> allMaps = new ArrayList<MapItem>();
    /**
     * Starts empty, so the dropdown shows nothing until a filter run finds at least one match.
     */
    private List<MapItem> filteredMaps = new ArrayList<>();

    public MapSearchAdapter(Context context, List<MapItem> allMaps) {
        this.filteredMaps.clear();
        MapSearchAdapter.allMaps.clear();
        this.context = context;
        MapSearchAdapter.allMaps.addAll(allMaps);
    }

    public MapItem getMap(int position) {
        return filteredMaps.get(position);
    }

    @Override
    public int getCount() {
        return filteredMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return getMap(position);
    }

    @Override
    public long getItemId(int i) {
        // Each item's id is just its position in the current filtered list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Reuses convertView when given, so only the two text fields are rebound per row.
        if (view == null) {
            //we recycle views
            view = LayoutInflater.from(this.context)
                    .inflate(R.layout.dropdown_item, parent, false);
        }


        //get the map for the current position
        MapItem mapItem = getMap(position);

        ((TextView) view.findViewById(R.id.txtMapTitle)).setText(String.format("%s", mapItem.getTitle()));
        ((TextView) view.findViewById(R.id.txtDetail)).setText(String.format("%s / %s", mapItem.getDetail(), mapItem.getSubDetail()));

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint gives results with count 0, which publishResults treats as no
                // match.
                if (constraint != null) {
                    //retrieve the results
                    List<MapItem> results = search(constraint.toString());
                    //assign the list to the results
                    filterResults.values = results;
                    filterResults.count = results.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On zero matches filteredMaps is kept, not emptied, and only
                // notifyDataSetInvalidated is sent.
                if (results != null && results.count > 0) {
                    //display the results
                    filteredMaps = (List<MapItem>) results.values;
                    notifyDataSetChanged();
                } else {
                    //no results were found
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Matches by case-insensitive substring on the title, e.g. "sky" matches "SkyBlock Castle".
     */
    public static List<MapItem> search(String searchKey) {
        List<MapItem> tmpList = new ArrayList<>();
        tmpList.clear();
        // Any exception, such as a null title, is logged and stops the scan; matches found before
        // it are still returned.
        try {
            for (MapItem mi : allMaps) {
                if (mi.getTitle().toLowerCase().contains(searchKey.toLowerCase())) {
                    tmpList.add(mi);
                }
            }
        } catch (Exception ex) {
            Log.e("MAPS_AUTOCOMPLETE", ex.toString());
        }
        return tmpList;

    }
}
