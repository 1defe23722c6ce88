/*
 * Adapts a list of map entries to list rows, binding title, text, size, category and a thumbnail
 * into a reused row layout. setMaps must be called before the list asks for its count, because
 * items starts as null. Each row's category picks a tag icon and a text colour through two
 * parallel switches. The image loads asynchronously through Picasso, passed through CropTransform
 * and resized to 120 by 120.
 */
package by.landelia.mapscraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.landelia.mapscraft.widget.TextIconAsm;

import com.squareup.picasso.Picasso;

import java.util.List;

class MapListAdapter extends BaseAdapter{

    /**
     * Null until setMaps runs; it then holds the caller's list itself rather than a copy.
     */
    private List<MapItem> items = null;
    private Context context;
    MapListAdapter(Context context){
        this.context = context;
    }

    void setMaps(List<MapItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list order changes.
        return position;
    }

    /**
     * Category names must match exactly, case included. Any other name yields 0, which
     * setBackgroundResource treats as no background.
     */
    private  int iconForCategory(String category) {
        switch (category) {
            case "Survival":
                return R.drawable.icon_tag_10;
            case "Adventure":
                return R.drawable.icon_tag_1;
            case "Creative":
                return R.drawable.icon_tag_2;
            case "CTM":
                return R.drawable.icon_tag_3;
            case "Minigames":
                return R.drawable.icon_tag_4;
            case "Parkour":
                return R.drawable.icon_tag_5;
            case "Puzzle":
                return R.drawable.icon_tag_6;
            case "Pvp":
                return R.drawable.icon_tag_7;
            case "Redstone":
                return R.drawable.icon_tag_8;
            case "Roller-coaster":
                return R.drawable.icon_tag_9;
        }
        return 0;
    }

    /**
     * Covers the same categories as iconForCategory. An unknown name gives 0, a fully transparent
     * colour, so that row's category text and tag icon are invisible.
     */
    private int colorForCategory(String category) {
        switch (category) {
            case "Survival":
                return context.getResources().getColor(R.color.color_10);
            case "Adventure":
                return context.getResources().getColor(R.color.color_1);
            case "Creative":
                return context.getResources().getColor(R.color.color_2);
            case "CTM":
                return context.getResources().getColor(R.color.color_3);
            case "Minigames":
                return context.getResources().getColor(R.color.color_4);
            case "Parkour":
                return context.getResources().getColor(R.color.color_5);
            case "Puzzle":
                return context.getResources().getColor(R.color.color_6);
            case "Pvp":
                return context.getResources().getColor(R.color.color_7);
            case "Redstone":
                return context.getResources().getColor(R.color.color_8);
            case "Roller-coaster":
                return context.getResources().getColor(R.color.color_9);
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Inflates and looks up the child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if(view == null)
        {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.records_activity, parent, false);

            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.tvTitle);
            holder.textView = view.findViewById(R.id.tvText);
            holder.imageView = view.findViewById(R.id.tvImg);
            holder.sizeView = view.findViewById(R.id.tvSize);
            holder.categoryView = view.findViewById(R.id.tvCategory);
            holder.tagIcon = view.findViewById(R.id.icon_tag);
            holder.tagBackground = view.findViewById(R.id.icon_tag_bg);


            view.setTag(holder);
        }

        MapItem item = items.get(position);
        // A null entry skips binding, so a recycled row keeps whatever the previous row put in it.
        if(item != null)
        {
            holder = (ViewHolder) view.getTag();

            holder.titleView.setText(item.getTitle());
            holder.textView.setText(item.getText());
            holder.sizeView.setText(item.getSize());
            holder.categoryView.setText(item.getCategory());
            holder.categoryView.setTextColor(colorForCategory(item.getCategory()));
            holder.tagIcon.setTextColor(colorForCategory(item.getCategory()));
            holder.tagBackground.setBackgroundResource(iconForCategory(item.getCategory()));


            // The load targets the row's image view, so a new request for a recycled row replaces
            // the older one.
            Picasso.with(view.getContext())
                    .load(item.getImageUrl())
                    .transform(new CropTransform())
                    .resize(120, 120)
                    .into(holder.imageView);
        }


        return view;
    }

    /**
     * Caches the row's child views so that getView doesn't repeat findViewById on recycled rows.
     */
    private static class ViewHolder
    {
        TextView textView, titleView, sizeView, categoryView;
        ImageView imageView;
        TextIconAsm tagIcon;
        LinearLayout tagBackground;
    }
}
