/*
 * Draws a speedometer-style dial: a 240-degree background arc, nine scale labels on a non-linear 0
 * to 100 scale, and a needle that points at the current speed. setCreditValue animates mSpeed from
 * its current value to a new target, and each animation frame calls invalidate. onDraw then maps
 * mSpeed to a degree offset along the arc through calculateRelativeAngleWithValue. That offset
 * decides which labels turn white and how far the needle is rotated. onMeasure has to run before
 * onDraw, because it sets the centre, the arc rectangles and innerRadius that all drawing reads.
 */
package com.cytaria.scan.onekey.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeedTestViewOS extends View {

    public static final int COLOR_PROGRESS = Color.parseColor("#FF5894F0");//指示器颜色（进度部分）
    public static final int COLOR_POINT = Color.parseColor("#FFFFFFFF");//指示器颜色

    public Paint mPaint;
    public Paint mTextPaint;

    public float mLength1;//圆ARC所在的矩形左上角坐标点离该View左边界和上边界的距离
    public float mLength3;//最大的圆弧到顶部的距离

    public int indicatorHeight = dp2px(93);
    public int indicatorWidth = dp2px(93);
    public int mPadding;//该View的padding值

    public float mCenterX, mCenterY;//该View的圆心坐标

    /**
     * Canvas angles grow clockwise from the positive x-axis, so the arc runs from 150 through 270
     * (the top) to 390, which is 30, leaving the gap at the bottom.
     */
    public int mStartAngle = 150;// 起始角
    public int mSweepAngle = 240;// 滑过的角度
    public int mRadius;// 圆弧半径
    public int innerRadius;//内圈半径

    public int mProgressWidth;//圆弧的宽度
    public int mMarkWidth;//刻度的宽度

    public SimpleDateFormat mDateFormat;
    public int mTextColor = Color.parseColor("#1AFFFFFF");//字体的颜色-半透明
    public int mTextColorSwipe = Color.parseColor("#FFFFFFFF");//字体的颜色-不透明

    //色彩渐变
    public int[] colors = {0x4bffffff, 0xb3ffffff};

    public RectF mRectInsideArc;
    public RectF mRectProgressArc;
    public RectF mRectTextArc;
    public Path mPath;
    public int mMin = 0;//刻度的最小值
    public float mSpeed = 0;//当前网速
    public ValueAnimator mSpeedAnim;//网速动画
    /**
     * Degrees kept free at each end of the sweep, so the scale spans 240 - 2 = 238 degrees.
     */
    public int mMrkOffsetDegree = 1;
    /**
     * Eight segments need nine labels: index 4 is drawn at the top, indices 0 to 3 to its left and
     * 5 to 8 to its right.
     */
    public String[] mTextIndicator = new String[]{"0", "1", "2", "5", "10", "25", "50", "75", "100"};

    public SpeedTestViewOS(Context context) {
        this(context, null);
    }

    public SpeedTestViewOS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedTestViewOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 刻度数字对应的文本以及文本的坐标
     */
    private PointF getTextPosition(double degree, String text) {
        //计算绘制文本的宽高，为了知道如何设置圆心坐标点的偏移，能使得文本的中心点刚好是rect的圆心。
        //假设text为"4",mTextPaint.getTextBounds()返回的ret的left="0.0",top="-21.0",right="13.0",bottom="0.0"
        Rect rect = new Rect();
        // Only rect.height() is used, to push the label down further on.
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        float tX = 0, tY = 0;
        // The degree is in math convention (counterclockwise, y up), so every branch works out to
        // centreX + r·cos and centreY - r·sin; the abs together with the sign picks the correct
        // side for each quadrant. For example, 90 gives the top point, (centreX, centreY -
        // innerRadius).
        if (degree >= 0.0 && degree <= 90.0) {
            tY = mRectTextArc.top + mRectTextArc.width() / 2 - (float) (innerRadius * Math.sin(Math.toRadians(degree)));
            tX = mRectTextArc.left + mRectTextArc.width() / 2 + (float) Math.abs(innerRadius * Math.cos(Math.toRadians(degree)));
        } else if (degree > 90.0 && degree <= 180.0) {
            tY = mRectTextArc.top + mRectTextArc.width() / 2 - (float) (innerRadius * Math.sin(Math.toRadians(degree)));
            tX = mRectTextArc.left + mRectTextArc.width() / 2 - (float) Math.abs(innerRadius * Math.cos(Math.toRadians(degree)));
        } else if (degree > 180.0 && degree <= 270.0) {
            tY = mRectTextArc.top + mRectTextArc.width() / 2 - (float) (innerRadius * Math.sin(Math.toRadians(degree)));
            tX = mRectTextArc.left + mRectTextArc.width() / 2 - (float) Math.abs(innerRadius * Math.cos(Math.toRadians(degree)));
        } else {
            tY = mRectTextArc.top + mRectTextArc.width() / 2 - (float) (innerRadius * Math.sin(Math.toRadians(degree)));
            tX = mRectTextArc.left + mRectTextArc.width() / 2 + (float) Math.abs(innerRadius * Math.cos(Math.toRadians(degree)));
        }
        // Moves the baseline down by the text height, so the glyphs hang below the point on the
        // circle.
        tY = tY + rect.height();
        return new PointF(tX, tY);
    }

    /**
     * 获取网速对应的角度值
     */
    private float calculateRelativeAngleWithValue(float speed) {
        // Zero and negative speeds keep the needle at the arc start.
        if (speed <= 0) return 0;
        //刻度值与实际角度值的转换：刻度分为8段(0,1,2,5,10,25,50,75,100)，每段内按比例线性换算
        int angle = mSweepAngle - mMrkOffsetDegree * 2;
        // Integer division: 238 / 8 = 29, so the eight segments cover 232 degrees.
        int perAngle = angle / 8;//因为刻度值分到了8等分
        double angleA = 0;
        // Each segment maps linearly between its two labels. For speed 7 (segment 5..10): 1 + 29*3
        // + 29*(2/5) = 99.6 degrees.
        if (speed <= 1) {
            angleA = mMrkOffsetDegree + perAngle * (speed / 1.0);
        } else if (speed <= 2) {
            angleA = mMrkOffsetDegree + perAngle + perAngle * ((speed - 1.0f) / 1.0);
        } else if (speed <= 5) {
            angleA = mMrkOffsetDegree + perAngle * 2 + perAngle * ((speed - 2.0f) / 3.0);
        } else if (speed <= 10) {
            angleA = mMrkOffsetDegree + perAngle * 3 + perAngle * ((speed - 5.0f) / 5.0);
        } else if (speed <= 25) {
            angleA = mMrkOffsetDegree + perAngle * 4 + perAngle * ((speed - 10.0f) / 15.0);
        } else if (speed <= 50) {
            angleA = mMrkOffsetDegree + perAngle * 5 + perAngle * ((speed - 25.0f) / 25.0);
        } else if (speed <= 75) {
            angleA = mMrkOffsetDegree + perAngle * 6 + perAngle * ((speed - 50.0f) / 25.0);
        } else if (speed <= 100) {
            angleA = mMrkOffsetDegree + perAngle * 7 + perAngle * ((speed - 75.0f) / 25.0);
        } else {
            // Above 100 this returns 238, but exactly 100 gives 1 + 29*8 = 233.
            angleA = angle;
        }
        return (float) angleA;
    }

    private void init() {
        // Drawing for this view goes through a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mProgressWidth = dp2px(8);
        mMarkWidth = dp2px(1);//刻度宽度

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setColor(Color.WHITE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp2px(10));

        mRectInsideArc = new RectF();
        mRectProgressArc = new RectF();
        mPath = new Path();
        mRectTextArc = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制进度圆弧 起始为左上角150度 终点右上角30度
        mPaint.setColor(COLOR_POINT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        // The gradient is rebuilt on every draw. Its centre and the rotation below are the arc's
        // centre, mCenterX/mCenterY, which are both width/2.
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY, colors, null);
        // 使用矩阵调整渐变，这里是让渲染出来的图像加一个Matrix
        Matrix mMatrix = new Matrix();
        //从起始角度开始渲染
        mMatrix.setRotate(mStartAngle - 1, mCenterX, mCenterY);
        // A sweep gradient starts at 0 degrees (the positive x-axis). Rotating it by mStartAngle -
        // 1 moves its first stop to the arc start at 150.
        sweepGradient.setLocalMatrix(mMatrix);
        mPaint.setShader(sweepGradient);
        canvas.drawArc(mRectInsideArc, mStartAngle, mSweepAngle, false, mPaint);

        // This offset from the arc start drives both the label colours and the needle rotation.
        float progressDegree = calculateRelativeAngleWithValue(mSpeed);
        mPaint.setAlpha(255);
        mPaint.setColor(COLOR_POINT);
        int usableDegree = mSweepAngle - mMrkOffsetDegree * 2;
        // 29 degrees between adjacent labels, the same step used in
        // calculateRelativeAngleWithValue.
        int perDegree = usableDegree / 8;
        //绘制刻度文本
        mPaint.setStrokeWidth(mMarkWidth);
        mPaint.setShader(null);
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        //绘制顶部中间的刻度文本
        float m0Degree = 270f;
        // The middle label "10" sits at 120 degrees of progress, half of the 240 sweep. It turns
        // white only once the progress passes that point; before, it is the translucent mTextColor.
        mTextPaint.setColor(progressDegree > ((mSweepAngle) / 2.0f) ? Color.WHITE : mTextColor);
        // Canvas 270 becomes math 90, the top point that getTextPosition expects.
        PointF pfX = getTextPosition(convertDegree(m0Degree), mTextIndicator[4]);
        canvas.drawText(mTextIndicator[4], pfX.x, pfX.y, mTextPaint);
        //绘制左半部分的刻度文本
        for (int i = 0; i < 4; i++) {
            // Thresholds are 1, 30, 59 and 88, so a label turns white once the progress reaches
            // its scale step.
            float itemDegree = mMrkOffsetDegree + i * perDegree;
            mPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(progressDegree >= itemDegree ? Color.WHITE : mTextColor);
            String text = mTextIndicator[i];

            // The labels sit at canvas angles 154, 183, 212 and 241, stepping 29 degrees back from
            // the top.
            m0Degree = 270 - ((4 - i) * perDegree);
            PointF pf = getTextPosition(convertDegree(m0Degree), text);
            canvas.drawText(text, pf.x, pf.y, mTextPaint);

        }
        canvas.restore();
        canvas.save();
        //绘制右半部分的刻度文本
        float itemDegree2 = mSweepAngle / 2.0f;
        for (int i = 0; i < 4; i++) {
            // The thresholds become 149, 178, 207 and 236, each 29 degrees past the middle at 120.
            itemDegree2 += perDegree;
            mTextPaint.setColor(progressDegree >= itemDegree2 ? Color.WHITE : mTextColor);
            String text = mTextIndicator[i + 5];
            // The positions are 299, 328, 357 and 386 degrees; 386 converts to -26, which falls
            // into getTextPosition's last branch and still gives the correct point.
            PointF pf = getTextPosition(convertDegree(perDegree * (i + 1) + 270), text);
            canvas.drawText(text, pf.x, pf.y, mTextPaint);
        }
        canvas.restore();

        canvas.save();
        // The needle path points straight up (canvas 270). A progress of 120 leaves it there,
        // while 0 rotates it by -120 to the arc start at 150.
        canvas.rotate(progressDegree - mSweepAngle / 2.0f, mCenterX, mCenterY);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPath.reset();
        // A tapered needle runs from the centre up 63dp: its tip is about 3dp wide and its base
        // about 8dp wide, roughly centred on centreX.
        mPath.moveTo(mCenterX, mCenterY - dp2px(63));
        mPath.rLineTo(-dp2px(3), 0);
        mPath.rLineTo(-dp2px(3), dp2px(63));
        mPath.rLineTo(dp2px(8), 0);
        mPath.rLineTo(-dp2px(3), -dp2px(63));
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        mPaint.setShader(null);
        canvas.restore();
    }

    /**
     * Flips a clockwise canvas angle into a counterclockwise math angle: 270 becomes 90.
     */
    private double convertDegree(double degree) {
        return 360 - degree;
    }
    private int dp2px(int size) {
        // Uses the system display metrics rather than the view's context, and truncates the result
        // toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics());
    }

    private int sp2px(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces all four paddings to the largest one, so the square drawing area stays centred
        // horizontally.
        int padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        mPadding = padding;
        setPadding(padding, padding, padding, padding);

        mLength1 = padding;
        float textHeight = Math.abs(mTextPaint.getFontMetrics().top); // TEXT的高度
        // Arc inset plus stroke, text height and a 10dp gap.
        mLength3 = mLength1 + mProgressWidth + textHeight + dp2px(10);

        int defalutValue = dp2px(220);
        // 220dp unless the parent's measure spec demands otherwise.
        int width = resolveSize(defalutValue, widthMeasureSpec);

        // Half of the width left inside the padding.
        mRadius = (width - mPadding * 2) / 2;

        // Height is the width minus 50dp: at 220dp wide the view is 170dp tall.
        setMeasuredDimension(width, width - dp2px(50));//以宽来确定View的大小
        // Both coordinates come from the width, so the centre sits above the vertical middle. The
        // cropped 50dp falls below the arc's 30 and 150 degree endpoints.
        mCenterX = mCenterY = getMeasuredWidth() / 2.0f;//确定圆心坐标

        // Inset by half the stroke width, so the 8dp stroke stays inside the padding.
        mRectInsideArc.set(mLength1 + mProgressWidth / 2, mLength1 + mProgressWidth / 2, getMeasuredWidth() - mLength1 - (mProgressWidth / 2), getMeasuredWidth() - mLength1 - (mProgressWidth / 2));
        mRectProgressArc.set(mLength1 + mProgressWidth, mLength1 + mProgressWidth, getMeasuredWidth() - mLength1 - mProgressWidth, getMeasuredWidth() - mLength1 - mProgressWidth);

        mPaint.setTextSize(sp2px(10));
        // A further 25dp inside the arc; the labels are placed on this circle.
        mRectTextArc.set(mLength1 + (mProgressWidth / 2) + dp2px(25)
                , mLength1 + (mProgressWidth / 2) + dp2px(25)
                , getMeasuredWidth() - mLength1 - (mProgressWidth / 2) - dp2px(25)
                , getMeasuredWidth() - mLength1 - (mProgressWidth / 2) - dp2px(25));
        // Radius that getTextPosition uses for every label.
        innerRadius = (int) (mRectTextArc.width() / 2);
    }

    //生成浅蓝色的圆
    private RadialGradient generateProgressRadiaGradient() {
        // The gradient radius is half of centreX, so it reaches a quarter of the width from the
        // centre.
        RadialGradient radialGradient = new RadialGradient(mCenterX, mCenterY, mCenterX / 2,
                new int[]{Color.parseColor("#0094FCF1"), Color.parseColor("#195894F0")}, null, Shader.TileMode.CLAMP);
        return radialGradient;
    }

    //生成浅蓝色渐变的圆
    private SweepGradient generateProgressSweepGradient() {
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY,
                new int[]{Color.parseColor("#ff5894f0"), Color.parseColor("#FF94FCF1")}, null);
        Matrix mMatrix = new Matrix();
        // The same alignment to the arc start as in onDraw.
        mMatrix.setRotate(mStartAngle - 1, mCenterX, mCenterY);
        sweepGradient.setLocalMatrix(mMatrix);
        return sweepGradient;
    }

    //生成黄绿渐变的圆
    private SweepGradient generateInsideSweepGradient() {
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY,
               new int[]{Color.argb(255, 253, 226, 104),
                       Color.argb(255, 153, 237, 169) },
                new float[]{0F, 360F});
        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(mStartAngle - 1 , mCenterX, mCenterY);
        sweepGradient.setLocalMatrix(mMatrix);
        return sweepGradient;
    }

    private LinearGradient generateInsideLinearGradient() {
        // Vertical fade from the centre up to 93dp above it.
        LinearGradient shader = new LinearGradient(mCenterX, mCenterY, mCenterX, mCenterY - dp2px(93),
                new int[]{Color.parseColor("#1fffffff"),Color.parseColor("#ffffffff")},
                null, Shader.TileMode.CLAMP);

        return shader;
    }

    //生成滑动线条渐变的圆
    private SweepGradient generateSweepGradient() {
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY,
                new int[]{Color.argb(0, 153, 237, 255), Color.argb(200, 153, 237, 255)},
                new float[]{0F, calculateRelativeAngleWithValue(mSpeed) / 360});
        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(mStartAngle - 1, mCenterX, mCenterY);
        sweepGradient.setLocalMatrix(mMatrix);
        return sweepGradient;
    }

    /**
     * 根据圆心坐标，半径和角度 确定圆上面的点的坐标
     *
     * @param radius 半径
     * @param angle  角度
     * @return 点的坐标
     */
    private float[] getCoordinatePoint(float radius, float angle) {

        float[] point = new float[2];

        double arcAngle = Math.toRadians(angle); //将角度转换为弧度
        // Canvas convention (clockwise, y down): every branch equals centre + r·cos and centre +
        // r·sin. For example, 150 gives an arcAngle of 30 degrees, so x = centreX - r·cos30 and y
        // = centreY + r·sin30, the arc start at lower left.
        if (angle < 90) {
            point[0] = (float) (mCenterX + radius * Math.cos(arcAngle));
            point[1] = (float) (mCenterY + radius * Math.sin(arcAngle));
        } else if (angle == 90) {
            point[0] = mCenterX;
            point[1] = mCenterY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (mCenterX - radius * Math.cos(arcAngle));
            point[1] = (float) (mCenterY + radius * Math.sin(arcAngle));
        } else if (angle == 180) {
            point[0] = mCenterX - radius;
            point[1] = mCenterY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (mCenterX - radius * Math.cos(arcAngle));
            point[1] = (float) (mCenterY - radius * Math.sin(arcAngle));
        } else if (angle == 270) {
            point[0] = mCenterX;
            point[1] = mCenterY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (mCenterX + radius * Math.cos(arcAngle));
            point[1] = (float) (mCenterY - radius * Math.sin(arcAngle));
        }

        return point;
    }

    public double getCreditValue() {
        // Returns the scaled value, input / 1024, not the raw value passed to setCreditValue.
        return mSpeed;
    }

    /**
     * 获取格式化的时间
     */
    private String getFormatTimeStr() {
        // Created on first use, then reused.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        // The date is prefixed with a fixed label.
        return String.format("评估时间:%s", mDateFormat.format(new Date()));
    }

    public void setCreditValue(float value) {
        float lastSpeed = mSpeed;
        // For example, 5120 becomes 5.0, which calculateRelativeAngleWithValue maps to 1 + 29*2 +
        // 29 = 88 degrees, exactly where label "5" turns white.
        float targetSpeed = (float) (value / 1024.0);//value/1024 Mb
        // mSpeed holds value / 1024, so the comparison uses the scaled value. Values below mMin (0)
        // are ignored.
        if (lastSpeed == targetSpeed || value < mMin) return;
        // Cancels a running animation first, so two animators never write mSpeed at the same time.
        if (mSpeedAnim != null && mSpeedAnim.isRunning()) {
            mSpeedAnim.cancel();
        }
        // Starts from the value currently shown, so a retarget mid-animation continues without a
        // jump; the animation lasts 300 ms.
        mSpeedAnim = ObjectAnimator.ofFloat(lastSpeed, targetSpeed).setDuration(300);
        mSpeedAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated speed and schedules a redraw through onDraw.
                mSpeed = (float) (animation.getAnimatedValue());
                invalidate();
            }
        });
        mSpeedAnim.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating a view that is no longer attached.
        if (mSpeedAnim != null && mSpeedAnim.isRunning()) {
            mSpeedAnim.cancel();
        }
    }
}
