/*
 * onCreate loads every image path from MediaStore into paths once. The grid adapter draws each
 * path with Glide and dims the ones found in selected. A tap toggles a path in selected, refuses
 * new picks once limit is reached, and redraws the grid so the dimming follows. Done wraps each
 * selected path in an Image and returns RESULT_OK, while back returns RESULT_CANCELED with no
 * data.
 */
package com.brireren;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery picker: shows the device photos newest first, lets the user pick up to the "limit"
 * extra, and returns them in picking order as the "images" extra (a list of Image).
 */
public class AlbumSelectActivity extends AppCompatActivity implements View.OnClickListener {

    GridView grid_images;
    Button btn_done;
    /**
     * Maximum number of picks, taken from the "limit" extra; it is 10 when the caller passes none.
     */
    int limit;
    ArrayList<String> paths = new ArrayList<String>();
    /**
     * This is a list, not a set, so contains and remove scan it. A path that is deselected and
     * tapped again moves to the end of the order.
     */
    ArrayList<String> selected = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        limit = getIntent().getIntExtra("limit", 10);

        // Only the DATA column, the file path, is requested. A null cursor leaves paths empty and
        // the grid blank.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Cell height is 110dp converted to pixels; on a density-3.0 screen that is 330 px.
        final int size = (int) (110 * getResources().getDisplayMetrics().density);
        adapter = new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only a newly created ImageView gets the
                // layout params and crop scaling.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(AlbumSelectActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = getItem(position);
                Glide.with(AlbumSelectActivity.this).load(new File(path)).into(imageView);
                // A picked photo is shown dimmed.
                imageView.setAlpha(selected.contains(path) ? 0.5f : 1f);
                return imageView;
            }
        };

        grid_images = (GridView) findViewById(R.id.grid_images);
        grid_images.setAdapter(adapter);
        grid_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= limit) {
                    Toast.makeText(AlbumSelectActivity.this, "You can select up to " + limit + " photos", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Redraws the visible cells so the alpha set in getView matches selected.
                adapter.notifyDataSetChanged();
            }
        });

        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Done with nothing selected still returns RESULT_OK, with an empty list.
                ArrayList<Image> images = new ArrayList<Image>();
                for (String path : selected) {
                    images.add(new Image(path));
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("images", images);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
