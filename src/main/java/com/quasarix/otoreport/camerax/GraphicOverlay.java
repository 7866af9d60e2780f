package com.quasarix.otoreport.camerax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view laid over the camera preview, on which the scan guide is drawn. */
public class GraphicOverlay extends View {
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
