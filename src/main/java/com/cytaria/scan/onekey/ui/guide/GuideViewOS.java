/*
 * Draws the guide overlay: a translucent black mask plus a frame bitmap and a caption bitmap
 * placed around the current step's target view. Targets live in map under keys 0 to 2, and
 * currentStep picks which one onDraw places, using its window location and measured size. Each
 * click moves to the next step whose target is visible, or, when none remains, removes the overlay
 * and calls the dismiss listener.
 */
package com.cytaria.scan.onekey.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytaria.scan.onekey.R;

import java.util.HashMap;
import java.util.Map;

public class GuideViewOS extends FrameLayout implements View.OnClickListener {
    public Paint rectPaint;
    public Paint rPaint;
    /**
     * Alpha 170 of 255 gives roughly two-thirds opaque black; setAlpha replaces it.
     */
    public int maskColor;
    public OnDismissListener listener;
    public Paint textPaint;
    public Path mPath;
    /**
     * Maps step key to target view; onClick reads keys 1 and 2, and onDraw reads keys 0 to 2.
     */
    public Map<Integer,View> map;
    //当前引导步骤
    public int currentStep=0;
    /**
     * One pair per step: the x1 bitmap frames the target and the x2 bitmap is the caption drawn
     * near it, each stretched into a computed rectangle.
     */
    public Bitmap mBitmap11;
    public Bitmap mBitmap12;
    public Bitmap mBitmap21;
    public Bitmap mBitmap22;
    public Bitmap mBitmap31;
    public Bitmap mBitmap32;
    public GuideViewOS(Context context) {
        this(context, null);
    }

    public GuideViewOS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideViewOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //添加了初始化图片
        mBitmap11 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_11);
        mBitmap12 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_12);
        mBitmap21 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_21);
        mBitmap22 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_22);
        mBitmap31 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_31);
        mBitmap32 = BitmapFactory.decodeResource(getResources(),R.mipmap.guide_32);
        //添加画笔1
        rectPaint = new Paint();
        //蒙层颜色
        maskColor  = Color.argb(170, 0, 0, 0);
        map = new HashMap<>();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);
        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xFF3C7BFF);
        rPaint.setAntiAlias(true);
        mPath = new Path();
        //开启onDraw绘制
        setWillNotDraw(false);
        //拦截点击事件
        setClickable(true);

    }
    /**
     * 水平垂直居中，求文本高度
     *
     * @param text  文本
     * @param paint 画笔
     * @return 文本高度
     */
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Adds the bounds' bottom, the part below the baseline, to the full bounds height.
        return rect.bottom + rect.height();
    }
    /**
     * 将dp转换为px
     */
    public int toPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 11dp is 16.5
        // and becomes 17.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // From step 0 the next step is the first of keys 1 and 2 whose view is visible; with view
        // 1 gone and view 2 visible, the guide jumps straight to step 2.
        if (currentStep == 0) {
            if (map.get(1).getVisibility()==VISIBLE) {
                currentStep = 1;
                invalidate();
            }else if (map.get(2).getVisibility()==VISIBLE){
                currentStep = 2;
                invalidate();
            }else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (currentStep == 1) {
            if (map.get(2).getVisibility()==VISIBLE) {
                currentStep = 2;
                invalidate();
            }else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        }else {
            // Step 2 is the last, so any click there ends the guide.
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }
    private void remove(){
        // The overlay must already be attached, since its parent is cast and used directly.
        ViewGroup viewGroup = (ViewGroup) getParent();
        viewGroup.removeView(this);
    }
    /**
     * Fills a triangle with its tip at (x3, y3) pointing away from (x1, y1); the base centre is a
     * pixels back along that line and the base reaches b pixels to each side. For (0,0) to (10,0)
     * with a=4 and b=2, the corners are (10,0), (6,-2) and (6,2).
     */
    private void drawTrangle(Canvas canvas, Paint paint, float x1, float y1, float x3,
                             float y3, int a, int b) {
        float d = (float) Math
                .sqrt((x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1));
        try {
            float x2 = x3 - a * (x3 - x1) / d;
            float y2 = y3 - a * (y3 - y1) / d;
            mPath.reset();
            mPath.moveTo(x3, y3);
            mPath.lineTo(x2 + b * (y3 - y1) / d, y2 - b * (x3 - x1) / d);
            mPath.lineTo(x2 - b * (y3 - y1) / d, y2 + b * (x3 - x1) / d);
            mPath.close();
            canvas.drawPath(mPath, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);
        if (currentStep==0&&map.get(0)!=null){
            int[] location = new int[2];
            map.get(0).getLocationInWindow(location);
            // Frame width is the target width plus 11dp, and its height follows the bitmap's
            // aspect ratio: a 200px target at density 2.0 gives 222, and a 300x150 bitmap makes it
            // 222*150/300 = 111.
            int frameHeight = map.get(0).getMeasuredWidth()+toPx(11f);
            int bitmapWidth = mBitmap11.getWidth();
            frameHeight=frameHeight*mBitmap11.getHeight()/bitmapWidth;
            int inset = (frameHeight-map.get(0).getMeasuredHeight())/2;

            int captionBitmapWidth = mBitmap12.getWidth();
            // The caption spans the overlay width less 51dp on each side, matching rectText below,
            // and its height keeps the caption bitmap's aspect ratio.
            int captionHeight = getMeasuredWidth()-toPx(102f);
            captionHeight = captionHeight*mBitmap12.getHeight()/captionBitmapWidth;
            Log.i("GuideView","frameHeight:"+frameHeight+"="+inset+ getMeasuredHeight()+location[1]);
            // Offsets by half the 11dp margin so the frame is centred around the target. The width
            // is the scaled width, the target's width plus 11dp.
            RectF rectF = new RectF(location[0]-toPx(11f)/2, location[1]-toPx(11f)/2, location[0]-toPx(11f)/2+map.get(0).getMeasuredWidth()+toPx(11f), location[1]-toPx(11f)/2+frameHeight);
            RectF rectText = new RectF(toPx(51f), location[1]-toPx(11f)/2+frameHeight+toPx(3f), getMeasuredWidth()-toPx(51f),
                    location[1]-toPx(11f)/2+frameHeight+toPx(3f)+captionHeight );
            Log.i("GuideView0",rectF.toString());
            canvas.drawBitmap(mBitmap11,null,rectF,rectPaint);
            canvas.drawBitmap(mBitmap12,null,rectText,rectPaint);
        }else if (currentStep==1&&map.get(1)!=null){
            int[] location = new int[2];
            map.get(1).getLocationInWindow(location);
            // Step 1 frames exactly the target's bounds and puts a 144dp-tall caption from 69dp to
            // 213dp below the target's top.
            RectF rectF = new RectF(location[0], location[1], location[0]+map.get(1).getMeasuredWidth(),location[1]+ map.get(1).getMeasuredHeight());
            Log.i("GuideView1",rectF.toString());
            RectF rectText = new RectF(toPx(51f), location[1]+toPx(69f), getMeasuredWidth()-toPx(51f),
                     location[1]+toPx(213f) );
            canvas.drawBitmap(mBitmap21,null,rectF,rectPaint);
            canvas.drawBitmap(mBitmap22,null,rectText,rectPaint);
        }else if (currentStep==2&&map.get(2)!=null&&map.get(2).getVisibility()==VISIBLE){
            int[] location = new int[2];
            map.get(2).getLocationInWindow(location);
            int frameHeight = map.get(2).getMeasuredWidth()+toPx(20f);
            int bitmapWidth = mBitmap31.getWidth();
            frameHeight=frameHeight*mBitmap31.getHeight()/bitmapWidth;
            int inset = (frameHeight-map.get(2).getMeasuredHeight())/2;
            // The frame runs from the target's top-left corner to the overlay's bottom-right
            // corner, and the caption sits above the target, ending 5dp above its top.
            RectF rectF = new RectF(location[0], location[1], getMeasuredWidth(), getMeasuredHeight() );
            RectF rectText = new RectF(location[0]-toPx(142f), location[1]-toPx(165f), getMeasuredWidth()-toPx(15f),
                    location[1]-toPx(5f) );
            Log.i("GuideView2",rectF.toString());
            canvas.drawBitmap(mBitmap31,null,rectF,rectPaint);
            canvas.drawBitmap(mBitmap32,null,rectText,rectPaint);
        }
    }
    /**
     * 设置蒙层透明度
     */
    public void setAlpha(int alpha) {
        // Color.argb takes alpha from 0 to 255; no redraw is requested, so the change shows on the
        // next draw.
        maskColor = Color.argb(alpha, 0, 0, 0);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public void setView(View view,int key) {
        // A repeated key replaces the earlier view.
        map.put(key,view);
    }
    public interface OnDismissListener {
        /**
         * Called after the overlay has been removed from its parent.
         */
        void dismiss();
    }
}
