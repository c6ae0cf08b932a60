/*
 * Checks the album picker. With external storage mounted and three pictures registered in the
 * media store, the screen shows them in a grid, lets the user select up to a limit derived from
 * the upLoadedNum extra, and returns the chosen paths in the result. With upLoadedNum 7 the
 * confirm label reads a limit of 2. The grid lists newest first, and the returned paths follow the
 * order of selection.
 */
package com.galnovik.myphoto.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

	@Test
	public void picksUpToTheFreePlacesAndReturnsThePaths() {
		// Storage is reported as mounted before the pictures are scanned and the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's media store holds three pictures, oldest first
		for (String p : new String[] {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png", "/sdcard/DCIM/c.jpg"}) {
			MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), new File(p));
		}
		ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class, new Intent().putExtra("upLoadedNum", 7)).setup().get();
		GridView grid = a.findViewById(R.id.child_grid);
		// Children appear once the media query has answered; three children means every picture is
		// in the grid.
		Await.until(() -> grid.getChildCount() == 3);
		Button confirm = a.findViewById(R.id.album_image_btn_confirm);

		confirm.performClick();
		// Confirming with nothing selected only shows a toast and leaves the screen open.
		assertEquals("请选择图片上传", ShadowToast.getTextOfLatestToast());
		tap(grid, 0);
		assertEquals("完成(1/2)", confirm.getText().toString());
		assertEquals(R.drawable.xiangce_image_selected, mark(grid, 0));
		tap(grid, 1);
		tap(grid, 2);
		// With two already selected, a third tap is refused with a toast and its mark stays
		// normal.
		assertEquals("你最多只能选择2张图片!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.xiangce_image_normal, mark(grid, 2));
		// Tapping a selected cell deselects it and frees a place, so position 2 can be taken next.
		tap(grid, 0);
		assertEquals("完成(1/2)", confirm.getText().toString());
		assertEquals(R.drawable.xiangce_image_normal, mark(grid, 0));
		tap(grid, 2);

		confirm.performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Positions run newest first: 0 is c.jpg, 1 is b.png and 2 is a.jpg. The selection order
		// was 1 then 2, which gives b.png then a.jpg.
		assertEquals(Arrays.asList("/sdcard/DCIM/b.png", "/sdcard/DCIM/a.jpg"), shadowOf(a).getResultIntent().getStringArrayListExtra("paths"));
	}

	private static void tap(GridView grid, int position) {
		// A grid has no header views, so while nothing is scrolled the position and id equal the
		// child index.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static int mark(GridView grid, int position) {
		// The selection mark is the cell's second child.
		ImageView mark = (ImageView) ((RelativeLayout) grid.getChildAt(position)).getChildAt(1);
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}
}
