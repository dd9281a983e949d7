package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.CropExtra;

/**
 * Stand-in for the picker screen of PhotoPicker (me.iwf.photopicker): a grid of the image files
 * in the device's pictures folder. Each tap chooses one; with cropping on, the picture is cut to
 * the CropExtra's aspect ratio in its middle, scaled to its size and written under the app's cache
 * folder. Once the asked number is chosen the paths go back with RESULT_OK.
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 3;

    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private int maxCount;
    private boolean crop;
    private CropExtra cropExtra;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing count gives 1 here, so the screen closes after a single tap, while the
        // library's picker defaults to nine.
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1);
        crop = getIntent().getBooleanExtra(PhotoPicker.EXTRA_CROP, false);
        cropExtra = (CropExtra) getIntent().getSerializableExtra(PhotoPicker.EXTRA_CROP_EXTRA);
        // Only image files under the public Pictures folder are listed, matched by their file
        // endings, unlike the library, which lists the images it gets from the MediaStore.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        int padding = cellSize / 10;
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(this);
        grid.setEmptyView(empty);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                findImages(f);
            } else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                images.add(f);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position).getAbsolutePath();
        if (crop) {
            path = crop(path);
            if (path == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        chosen.add(path);
        // Each tap chooses a picture at once, and the result goes back as soon as the count is
        // reached, whereas the library's picker toggles selections and returns them from a done
        // action.
        if (chosen.size() >= maxCount) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
            finish();
        }
    }

    private String crop(String path) {
        Bitmap src = decode(path, Math.max(cropExtra.outputX, cropExtra.outputY));
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = w * cropExtra.aspectY / cropExtra.aspectX;
        if (ch > h) {
            ch = h;
            cw = h * cropExtra.aspectX / cropExtra.aspectY;
        }
        Bitmap out = Bitmap.createBitmap(cropExtra.outputX, cropExtra.outputY, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2),
                new Rect(0, 0, cropExtra.outputX, cropExtra.outputY), new Paint(Paint.FILTER_BITMAP_FLAG));
        src.recycle();
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            return null;
        } finally {
            out.recycle();
        }
        return file.getAbsolutePath();
    }

    /** Decodes the picture at no less than {@code size} pixels a side where it is that large. */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= size && opts.outHeight / (opts.inSampleSize * 2) >= size) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(PhotoPickerActivity.this);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            cell.setImageBitmap(decode(images.get(position).getAbsolutePath(), cellSize));
            return cell;
        }
    }
}
