/*
 * Supplies the video player with texture-based render views, each wrapped in RenderViewWrapper so
 * scaling follows the video's own width and height.
 */
package com.other;

import android.content.Context;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

public class RenderViewFactoryImpl extends RenderViewFactory {

    public static RenderViewFactoryImpl create() {
        return new RenderViewFactoryImpl();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new RenderViewWrapper(new TextureRenderView(context));
    }
}
