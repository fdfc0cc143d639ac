/*
 * Image-loading listener that fades an image in on the first successful load of its URI and hides
 * an optional progress bar when loading ends. The set of URIs already shown is static, so it is
 * shared by every listener for the life of the process, and later loads of the same URI appear
 * without animation.
 */
package com.weltedex.app.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown, and hides the given progress bar, if any,
 * once loading ends.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Static and shared by every instance; each new URI is added and none is ever removed.
	 */
	private static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	private final ImageView imageView;
	private final ProgressBar progressBar;

	public AnimateFirstDisplayListener(ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only a successful load of a URI not yet recorded gets the 500 ms fade.
		if (loadedImage != null && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
		// The progress bar is hidden whether or not the fade ran.
		hideProgress();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hideProgress();
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
