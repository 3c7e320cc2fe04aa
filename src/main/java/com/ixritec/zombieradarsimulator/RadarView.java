/*
 * Draws a rotating radar sweep and zombie blips that appear when the sweep passes them and then
 * fade. On the first layout with a non-zero size, the view scales its bitmaps to its height and
 * derives the radar radius and alarm distance. It then creates the scanner and ten blip slots and
 * starts an endless animator that turns the scanner from 0 to 359 degrees every 4 seconds. Each
 * rotation step respawns faded blips at a turnover, marks blips the sweep has reached and alerts
 * the listener for those near the centre. Each draw fades detected blips a little.
 */
package com.ixritec.zombieradarsimulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Random;

public class RadarView extends View {
    public static final int MAX_OBJECT_NUMBER = 10;
    /**
     * Alpha removed from a detected blip on each draw; starting from 255, it reaches 0 after 128
     * draws.
     */
    public static final float ALPHA_DEC = 2f;
    
    /**
     * Index 0 holds the zombie bitmap and index 1 the scanner bitmap, as RadarObject.imgI expects.
     */
    private Bitmap[] mObjImages = new Bitmap[2];
    private RadarObject[] mObjects;
    private RadarObject mScanner;

    private Random mRandom = new Random();

    private int radarRadius, zombieAlarmDist;
    private Paint mPaint = new Paint();

    private ObjectAnimator radarRotator;
    private RadarCallBackListener mListener;

    private int radarPivotX;
    private int radarPivotY;
    
    private Bitmap mScannerImage, mZombieImage;
    private float mPrcnt;
    private boolean inflated;
    private final float resize = 0.6f;

    public void setRadarCallbackListener(RadarCallBackListener callbackListener){
        mListener = callbackListener;
    }

    public void recycleBitmaps(){
        if (mZombieImage != null) mZombieImage.recycle();
        if (mScannerImage != null) mScannerImage.recycle();
    }

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getOnCircleX(double rad, int radius) {
        // Angles grow clockwise on screen because the y axis points down.
        return (int) Math.round(radarPivotX + Math.cos(rad) * radius);
    }

    public int getOnCircleY(double rad, int radius) {
        return (int) Math.round(radarPivotY + Math.sin(rad) * radius);
    }

    public int getDistBetweenPoints(float aX, float aY, float bX, float bY){
        // Euclidean distance rounded to whole pixels; for example, (0, 0) to (3, 4) gives 5.
        return (int) Math.round(Math.sqrt(Math.pow(bX - aX, 2d) + Math.pow(bY - aY, 2d)));
    }

    public void start(){
        if (radarRotator != null) radarRotator.start();
    }

    public void stop(){
        if (radarRotator != null) {
            radarRotator.setFloatValues(0, 359f);
            radarRotator.cancel();
        }

        // Zero alpha makes every blip eligible for respawn at the next turnover, and clearing
        // isDetected lets it be detected again.
        for (int i = 0; i < mObjects.length; i++) {
            mObjects[i].alpha = 0f;
            mObjects[i].isDetected = false;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Setup needs the real width and height, so it waits for a layout with a non-zero size and
        // runs only once.
        if (!inflated && right - left > 0 && bottom - top > 0) onViewInflated();
    }

    private void onViewInflated() {
        inflated = true;

        float orH = 670f;
        // Sizes are scaled against a reference height of 670 px; a view 1340 px tall gives mPrcnt
        // 2.
        mPrcnt = getHeight() / orH;

        // For example, a width of 1080, a 40 px ident dimension and mPrcnt 2 give round(0.53 *
        // (540 - 80)) = 244.
        radarRadius = Math.round(0.53f * (getWidth() / 2 - getResources().getDimension(R.dimen.radar_radius_ident) * mPrcnt));

        radarPivotX = getWidth() / 2;
        radarPivotY = getHeight() / 2;

        zombieAlarmDist = Math.round(getResources().getDimension(R.dimen.radar_10meter) * mPrcnt);

        // Order matters: the images must exist before the objects read their sizes, and the
        // objects before start, which needs the animator.
        loadImages();
        initRadarObjects();
        start();
    }

    public void loadImages() {
        Bitmap scannerSource = BitmapFactory.decodeResource(getResources(), R.drawable.radar_scanner);
        int ww = Math.round(scannerSource.getWidth() * mPrcnt);
        int hh = Math.round(scannerSource.getHeight() * mPrcnt);

        mScannerImage = Bitmap.createScaledBitmap(scannerSource, ww, hh, true);
        // createScaledBitmap can return the source itself when no resize is needed, so the source
        // is recycled only when a new bitmap was made.
        if (scannerSource != mScannerImage) scannerSource.recycle();

        Bitmap zombieSource = BitmapFactory.decodeResource(getResources(), R.drawable.zombie);
        // For example, a zombie 100 px wide with mPrcnt 2 and resize 0.6 becomes 120 px wide.
        int w = Math.round(zombieSource.getWidth() * mPrcnt * resize);
        int h = Math.round(zombieSource.getHeight() * mPrcnt * resize);

        mZombieImage = Bitmap.createScaledBitmap(zombieSource, w, h, true);
        if (zombieSource != mZombieImage) zombieSource.recycle();

        mObjImages[0] = mZombieImage;
        mObjImages[1] = mScannerImage;
    }

    private void initRadarObjects() {
        // The scanner is drawn at (0, 0), and initObject sets its pivot to the view centre, so it
        // turns about the centre.
        mScanner = new RadarObject(1, 0, 0);
        mScanner.visible = true;
        mScanner.alpha = 255f;
        mScanner.isScanner = true;

        // The animator calls mScanner.setRotation(int) with each value, so all turnover, respawn
        // and detection logic is driven from here.
        radarRotator = ObjectAnimator.ofInt(mScanner, "rotation", 0, 359);
        radarRotator.setDuration(4000);
        radarRotator.setInterpolator(new LinearInterpolator());
        radarRotator.setRepeatCount(ObjectAnimator.INFINITE);

        mObjects = new RadarObject[MAX_OBJECT_NUMBER];
        for (int i = 0; i < mObjects.length; i++) {
            // Blank slots start invisible with alpha 0, so the first turnover at rotation 0 places
            // all of them.
            mObjects[i] = new RadarObject();
        }
    }

    private void updateObjects() {
        for (int i = 0; i < mObjects.length; i++) {
            //find invisible objects and reset to new values
            if (mObjects[i].alpha == 0f){
                mObjects[i].visible = true;
                mObjects[i].isDetected = false;

                // Keeps blips off the centre; with radarRadius 244 and a zombie height of 120, the
                // radius falls between 120 and 363.
                int radius = mRandom.nextInt(radarRadius) + mObjImages[0].getHeight();
                float angle = mRandom.nextInt(360);
                double rad = Math.toRadians(angle);

                int x = getOnCircleX(rad, radius);
                int y = getOnCircleY(rad, radius);

                mObjects[i].initObject(0, x, y);
                mObjects[i].angle = angle;
                // A new blip stays transparent until the sweep detects it; one that is never
                // detected keeps alpha 0 and is moved again at the next turnover.
                mObjects[i].alpha = 0f;
            }
        }
    }

    public void onScannerTurnover() {
        updateObjects();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mScanner.draw(canvas);
        for (RadarObject obj : mObjects) {
            if (obj.visible) obj.draw(canvas);
        }

        // Restores full opacity on the shared paint after the objects changed it.
        mPaint.setAlpha(255);
    }

    public class RadarObject {
        public int imgI, left, top, right, bot;
        public int pivotX, pivotY, width, height;
        public boolean visible, isDetected, isScanner;
        public float angle, alpha; //255 - 0
        public int rotation;

        public RadarObject(){
            visible = false;
            angle = 1f;
        }

        public RadarObject(int imageI, int x, int y){
            initObject(imageI, x, y);
        }

        public void initObject(int imageI, int x, int y){
            imgI = imageI;

            width = mObjImages[imgI].getWidth();
            height = mObjImages[imgI].getHeight();

            pivotX = radarPivotX;
            pivotY = radarPivotY;

            left = x;
            top = y;
            right = left + width;
            bot = top + height;
        }

        public void onObjDetected(){
            // Runs once per blip, since isDetected blocks repeats until the blip respawns or stop
            // clears it; the alert needs a listener set through setRadarCallbackListener.
            isDetected = true;
            alpha = 255f;

            if (isInAlarmDist()) {
                mListener.onZombieIsNear();
            }
        }

        public boolean isInAlarmDist(){
            // True when any of the four corners lies within zombieAlarmDist of the centre, so a
            // blip can trigger even when its top-left corner is outside that distance.
            return zombieAlarmDist >= getDistBetweenPoints(left, top, radarPivotX, radarPivotY) ||
                   zombieAlarmDist >= getDistBetweenPoints(left, bot, radarPivotX, radarPivotY) ||
                   zombieAlarmDist >= getDistBetweenPoints(right, top, radarPivotX, radarPivotY) ||
                   zombieAlarmDist >= getDistBetweenPoints(right, bot, radarPivotX, radarPivotY);
        }

        public void setRotation(int cRotation) {
            // A turn starts at 0 or where the rotation falls back: a degree lasts under one frame,
            // so a new cycle's first frame may be past 0. Faded objects are respawned in that
            // frame, before detection runs.
            boolean turnover = cRotation == 0 || cRotation < rotation;
            rotation = cRotation;

            if (turnover) onScannerTurnover();

            checkDetection();
            // Repaints only the area this object covers; for the scanner, that is its bitmap
            // rectangle at (0, 0).
            invalidate(left, top, right, bot);
        }

        public void checkDetection() {
            for (int i = 0; i < mObjects.length; i++) {
                // rotation is the scanner's current angle, so a blip spawned at 90 degrees is
                // caught once rotation reaches 90.
                if (mObjects[i].angle <= rotation){ //object is detected
                    if (!mObjects[i].isDetected) mObjects[i].onObjDetected();
                }
            }
        }

        public void decAlpha(){
            // The scanner never fades, and blips that have not been detected yet do not fade
            // either.
            if (alpha > 0f && !isScanner && isDetected) {
                alpha -= ALPHA_DEC;
                if (alpha < 0f) alpha = 0f;
            }
        }

        public void draw(Canvas canvas){
            decAlpha();

            // The shared paint carries this object's alpha, so an undetected blip is drawn fully
            // transparent.
            mPaint.setAlpha(Math.round(alpha));
            canvas.save();
            // Only the scanner gets rotation values from the animator, so blips are drawn
            // unrotated at their spawn point.
            canvas.rotate(rotation, pivotX, pivotY);
            canvas.drawBitmap(mObjImages[imgI], left, top, mPaint);
            canvas.restore();
        }
    }

    public interface RadarCallBackListener {
        public void onZombieIsNear();
    }
}
