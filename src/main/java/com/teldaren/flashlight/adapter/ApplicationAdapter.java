package com.teldaren.flashlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.flashlight.R;
import com.teldaren.flashlight.datamodel.ApplicationInfoToShow;

import java.util.List;

/**
 * Rows of the app picker: icon, name and a check showing the selected state. The check takes no
 * click, so a tap anywhere goes to the list's item click.
 */
public class ApplicationAdapter extends ArrayAdapter<ApplicationInfoToShow> {

    public ApplicationAdapter(Context context, int resource, List<ApplicationInfoToShow> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated and a recycled one is reused, so every field below is set
        // on each call; otherwise a row would keep its former app's icon, name or check.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_application, parent, false);
        }
        ApplicationInfoToShow app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.item_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.item_app_name)).setText(app.getName());
        ((CheckBox) convertView.findViewById(R.id.item_app_check)).setChecked(app.isSelected());
        return convertView;
    }
}
