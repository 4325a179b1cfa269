package com.example.ycexamination;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeShotsTmp extends PracticeTest {
	@Test
	public void shots() throws Exception {
		Activity_Select_Topic t = topic(1, 3);
		save(t, "topic");
		Activity_Begin_Exam exam = paper(2, 0);
		choose(exam, 0, 3);
		choose(exam, 3, 2, 0);
		item(exam, R.id.gridView_two, 3);
		item(exam, R.id.gridView_one, 1);
		save(exam, "exam");
		item(exam, R.id.gridView_two, 1);
		save(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "card");
	}
	static void save(Activity a, String n) throws Exception { save(a.getWindow().getDecorView(), n); }
	static void save(View decor, String n) throws Exception {
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/pr/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
