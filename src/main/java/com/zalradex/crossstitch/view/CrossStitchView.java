/*
 * Runs a colour-by-number cross-stitch grid as an Android view. A bitmap with one pixel per cell
 * becomes a colour index per cell, and each unfilled cell shows a letter from CHARS until the user
 * fills it. The view switches between a fitted preview (state 0) and two zoomed cell sizes (states
 * 1 and 2). It draws the zoomed grid into an off-screen editBmp, which pans by redrawing only new
 * strips and cross-fades with the preview through animZoom. Single-finger touches fill or erase
 * cells and collect each stroke into one undo entry, while a second finger cancels that stroke and
 * pinches or pans instead. Cell changes are mirrored into the fill and error arrays, per-colour
 * remaining counts, coverBmp and the PreViewListener, and CrossStitchListener gets state, progress
 * and undo/redo callbacks; the initFrom methods call the PreViewListener directly, so it has to be
 * set first.
 */
package com.zalradex.crossstitch.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.bean.CrossStitch;
import com.zalradex.crossstitch.bean.OnePiece;
import com.zalradex.crossstitch.bean.RedoUndoOpt;
import com.zalradex.crossstitch.listener.PreViewListener;
import com.zalradex.crossstitch.util.Base64DesUtil;
import com.zalradex.crossstitch.util.BitmapUtil;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class CrossStitchView extends View {
    /**
     * Letter drawn in an unfilled cell, indexed by that cell's colour index, so a picture can use
     * at most 32 colours (indices 0 to 31); a selected index above 31 makes touches erase.
     */
    public static final char[] CHARS = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '1', '2', '3', '4', '5', '6'};//32
    /**
     * Size last accepted by onMeasure; editBmp is created at exactly this size.
     */
    private int viewWidth;
    private int viewHeight;

    //source bitmap, one pixel per cell
    private Bitmap srcBmp;
    //canvas drawing into editBmp
    private Canvas editCanvas;
    //bitmap of the zoomed-in grid, the size of the view
    private Bitmap editBmp;
    //paint for editBmp during the zoom animation
    private Paint editBmpPaint;
    /**
     * These four rectangles are read by onDraw only while isAnim is set; animZoom rewrites the
     * destination of editBmp and the source of previewBmp on every frame.
     */
    private Rect editBmpSrcRect;
    private Rect previewBmpSrcRect;
    private RectF editBmpDstRect;
    private RectF previewBmpDstRect;
    //当前颜色格子的半透明遮罩
    private Paint highlightPaint;
    //标准大小单元格的背景
    private Bitmap cellBlankBmp;
    /**
     * Decoded pattern scaled to the blank cell size; initFromBmp passes it to BitmapUtil.tintColor
     * with each colour to get that colour's filled-cell bitmap.
     */
    private Bitmap pattern;
    private Bitmap blankOutlineBmp;
    private Bitmap warningBmp;
    /**
     * In state 0 this holds the dimmed picture plus coverBmp; while panning in states 1 and 2 it
     * is swapped with editBmp as a back buffer, so its contents depend on the last operation.
     */
    private Bitmap previewBmp;
    private Canvas previewCanvas;
    private Paint previewBmpPaint;
    private Rect cellBlankRect;
    private Rect charDrawRect;
    private Paint cellBlankPaint;
    private Paint charPaint;
    private Paint currentCharPaint;
    /**
     * Alpha 35 of 255 draws the source picture faintly under the filled cells in the preview.
     */
    private Paint dimPaint;
    private Paint clearPaint;
    private int charCellSize;//当前实际格子大小
    private int normalCharCellSize;//一般状态格子大小
    private int animCellSize;//用于动画的固定格子大小
    private int largeCharCellSize;//特殊状态下格子大小

    /**
     * View coordinates of the grid's top-left corner at charCellSize; clamping keeps offsetX
     * between viewWidth minus the grid width and 0, while a pan may leave offsetY as low as
     * getTipViewBottom.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Offset at which editBmp was last rendered; an incremental pan shifts the old image by the
     * difference to the new offset.
     */
    private int lastOffsetX;
    private int lastOffsetY;
    /**
     * Finger spacing at the pinch baseline; 0 means no baseline yet, so the next two-finger MOVE
     * only records one.
     */
    private double distance;
    /**
     * Grid width and height in cells, equal to the source bitmap's pixel size.
     */
    private int bmpWidth;
    private int bmpHeight;

    /**
     * Position and cell of the previous single-finger event; move() fills the gap between it and
     * the current event.
     */
    private float preX;
    private float preY;
    /**
     * Pinch baseline: centre between the fingers, cell size and offset when the baseline was
     * taken; pan and zoom offsets are computed from these, not from the previous event.
     */
    private float preCenterX;
    private float preCenterY;
    private int preRow;
    private int preColumn;

    /**
     * Preview pixels per cell, the smaller of viewWidth / bmpWidth and viewHeight / bmpHeight so
     * the whole picture fits; a 1080x1920 view and a 60x80 grid give min(18, 24) = 18.
     */
    private float scale;
    private int preCharCellSize;
    private int preOffsetX;
    private int preOffsetY;
    /**
     * pieces holds the correct colour index of each cell, fills marks stitched cells, errors marks
     * cells stitched in a wrong colour, and errorPieces holds that wrong index, read only where
     * errors is true.
     */
    private char[][] pieces;
    private boolean[][] fills;
    private boolean[][] errors;
    private char[][] errorPieces;
    /**
     * 是否为当前需要填充的颜色
     * 关系到是否高亮该格子
     */
    private boolean[][] isCurrentChars;
    private char charPos = 256;//256是为了无颜色使用
    /**
     * errorNum counts wrongly filled cells; remainNum counts cells that are unfilled or wrong, and
     * updateChanged recomputes it if it disagrees with the per-colour sums.
     */
    private int errorNum;
    private int remainNum;
    /**
     * Counts at the last save; updateChanged saves again once the two counts together have moved
     * more than 100 away from these.
     */
    private int preRemainNum;
    private int preErrorNum;
    /**
     * Maps a colour index to its colour, tinted cell bitmap and remaining count; initFromBmp
     * assigns keys from 0 upward without gaps, and rebuildFromData and getFinishedColors look them
     * up by counting from 0.
     */
    private Map<Character, OnePiece> charMapOnePiece;
    /**
     * Filled cells drawn at a small fixed cell size for the preview, kept in step with fills by
     * drawWool and clearCover.
     */
    private Bitmap coverBmp;
    private Paint coverClearPaint;
    /**
     * Cell numbers row * bmpWidth + column of correct fills in the order they were made; unfill
     * does not remove entries.
     */
    private ArrayList<Integer> orderList;
    /**
     * When set, a cell takes the selected colour only if that colour is the cell's correct one, so
     * wrong fills are refused instead of being marked as errors.
     */
    private boolean protectMode;
    /**
     * Cleared by any stroke that edits, by undo and by redo, and set again only through setSaved;
     * the first edit after a save also calls enableCutBtn.
     */
    private boolean isSaved = true;
    /**
     * True from preAnim until the zoom animation ends; in between, onDraw draws both bitmaps
     * through the animation rectangles and touches are swallowed.
     */
    private boolean isAnim;
    private CrossStitchListener crossStitchListener;
    private PreViewListener preViewListener;

    private Canvas coverCanvas;

    /**
     * -1 until a picture is first laid out, 0 for the fitted preview, 1 for normal cells, 2 for
     * large cells.
     */
    private int state = -1;
    /**
     * Top-left corner and drawing rectangle of the fitted picture inside the view; bmpSrcRect
     * covers the whole source bitmap.
     */
    private float bmpLeftInView;
    private float bmpTopInView;
    private RectF bmpDrawRect;
    private Rect bmpSrcRect;

    /**
     * Loads the cell bitmaps and paints that depend on neither the view size nor the picture; it
     * runs from the constructor, before any picture is loaded.
     */
    private void init() {
        cellBlankBmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_blank)).getBitmap();
        blankOutlineBmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_blank_outline)).getBitmap();
        cellBlankRect = new Rect(0, 0, cellBlankBmp.getWidth(), cellBlankBmp.getHeight());
        InputStream is = getResources().openRawResource(R.raw.pattern);
        // The raw resource is decrypted into encoded image bytes, decoded, then scaled to the
        // blank cell's size so every tinted cell bitmap lines up with cellBlankRect.
        byte[] bytes = Base64DesUtil.decrypt(is);
        @SuppressWarnings("SuspiciousNameCombination") Bitmap tmpBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        pattern = Bitmap.createScaledBitmap(tmpBmp, cellBlankBmp.getWidth(), cellBlankBmp.getHeight(), true);
        // createScaledBitmap can return its input when no scaling is needed, so the temporary is
        // recycled only if a new bitmap was made.
        if (tmpBmp != pattern) tmpBmp.recycle();
        warningBmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_blank_warning)).getBitmap();
        // Large cells use the blank bitmap's own width and normal cells three fifths of it, so a
        // 60 px blank gives 60 and 36.
        largeCharCellSize = cellBlankBmp.getWidth();

        normalCharCellSize = cellBlankBmp.getWidth() * 3 / 5;
        charCellSize = normalCharCellSize;

        charDrawRect = new Rect();

        highlightPaint = new Paint();
        // Alpha 35 of 255 lays a faint tint over the selected colour's unfilled cells.
        highlightPaint.setAlpha(35);
        charPaint = new Paint();
        currentCharPaint = new Paint();
        clearPaint = new Paint();
        dimPaint = new Paint();
        dimPaint.setAlpha(35);

        charPaint.setTextAlign(Align.CENTER);
        currentCharPaint.setTextAlign(Align.CENTER);
        charPaint.setColor(0xff6c5e33);
        currentCharPaint.setColor(Color.BLACK);
        charPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        currentCharPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        charPaint.setAntiAlias(true);
        currentCharPaint.setAntiAlias(true);

        cellBlankPaint = new Paint();
        cellBlankPaint.setStrokeJoin(Paint.Join.ROUND);
        cellBlankPaint.setStrokeCap(Paint.Cap.ROUND);
        cellBlankPaint.setAntiAlias(true);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Undo keeps at most ten strokes; once it is full, ACTION_UP recycles the oldest entry's
        // set.
        undoList = new ArrayDeque<>(10);
        redoStack = new Stack<>();
        tmpOptSet = new HashSet<>();

        editBmpSrcRect = new Rect();
        previewBmpSrcRect = new Rect();
        editBmpDstRect = new RectF();
        previewBmpDstRect = new RectF();
        editBmpPaint = new Paint();
        previewBmpPaint = new Paint();
        editBmpPaint.setAntiAlias(true);
        previewBmpPaint.setAntiAlias(true);
    }

    public CrossStitchView(Context context) {
        this(context, null);
    }

    public CrossStitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once for every instance.
     */
    public CrossStitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Recreates editBmp only when a non-zero size differs from the last one, then refits the
     * picture and rebuilds coverBmp for the new size; the first such pass with a picture loaded
     * moves state from -1 to the preview.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize != 0 && heightSize != 0 && (widthSize != viewWidth || heightSize != viewHeight)) {
            viewWidth = widthSize;
            viewHeight = heightSize;
            editBmp = Bitmap.createBitmap(viewWidth, viewHeight, Config.ARGB_8888);
            editCanvas = new Canvas(editBmp);
            // PaintFlagsDrawFilter with 0 cleared bits adds anti-aliasing and bitmap filtering to
            // every draw on this canvas.
            editCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (srcBmp != null) {
                float scaleW = (float) viewWidth / bmpWidth;
                float scaleH = (float) viewHeight / bmpHeight;
                scale = scaleW < scaleH ? scaleW : scaleH;
                // Centres the fitted picture: with the numbers above, bmpLeftInView = 0 and
                // bmpTopInView = (1920 - 80 * 18) / 2 = 240.
                bmpLeftInView = (viewWidth - bmpWidth * scale) / 2f;
                bmpTopInView = (viewHeight - bmpHeight * scale) / 2f;
                bmpDrawRect = new RectF(bmpLeftInView, bmpTopInView, bmpLeftInView + bmpWidth * scale, bmpTopInView + bmpHeight * scale);
                if (state == -1) {
                    state = 0;
                    if (crossStitchListener != null) {
                        crossStitchListener.updateState(state);
                    }
                }
                // Only the lower bounds are reapplied, so a new size cannot leave the grid ending
                // left of or above the view's far edge.
                if (state != 0) {
                    offsetX = Math.max(offsetX, viewWidth - charCellSize * bmpWidth);
                    offsetY = Math.max(offsetY, viewHeight - charCellSize * bmpHeight);
                }
                // initCover derives its cell size from the view size, so it has to run after
                // viewWidth and viewHeight are updated.
                initCover();
                refreshView();
            }
        }
    }

    /**
     * Draws only prepared bitmaps: during animation the cropped preview under the fading, resized
     * editBmp; otherwise previewBmp in state 0 and editBmp in states 1 and 2.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isAnim) {
            canvas.drawBitmap(previewBmp, previewBmpSrcRect, previewBmpDstRect, previewBmpPaint);
            canvas.drawBitmap(editBmp, editBmpSrcRect, editBmpDstRect, editBmpPaint);
        } else {
            if (editBmp != null) {
                if (state == 0 && previewBmp != null) {
                    canvas.drawBitmap(previewBmp, 0, 0, cellBlankPaint);
                } else {
                    canvas.drawBitmap(editBmp, 0, 0, null);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a zoom animation runs, every event is consumed without effect; ACTION_UP still
        // drops the pinch baseline so a later pinch starts fresh.
        if (isAnim) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                distance = 0;
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mightUnfill = false;
                touchFlag = true;
                // The preview edits no cells; the DOWN time is pushed into touchTimes for the
                // quick-tap zoom tested on ACTION_UP.
                if (state == 0) {
                    System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
                    touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
                    break;
                }
                preX = event.getX();
                preY = event.getY();
                // The cast applies before the division; y = 100 with offsetY = -540 and 36 px
                // cells gives (int) 640 / 36 = row 17.
                preRow = (int) (preY - offsetY) / charCellSize;
                preColumn = (int) (preX - offsetX) / charCellSize;
                // A press outside the grid edits nothing and leaves mightUnfill false, so unless
                // the finger then paints, ACTION_UP does not mark the work unsaved.
                if (preRow >= bmpHeight || preColumn >= bmpWidth || preRow < 0 || preColumn < 0) {
                    System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
                    touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
                    break;
                }
                // Erasing is active when no colour is selected or charPos is above 31, which
                // covers both 32 and the 256 sentinel.
                if (noneCharSelected || charPos > 31) {
                    if (fills[preRow][preColumn]) {
                        // The error flag has to be read before unfill clears it; the undo entry
                        // stores the colour actually drawn, the wrong one for an error, so undo
                        // can restore the cell exactly.
                        boolean hadError = errors[preRow][preColumn];
                        tmpOptSet.add(new RedoUndoOpt(preRow, preColumn, true,
                                hadError ? errorPieces[preRow][preColumn] : pieces[preRow][preColumn]));
                        unfill(preRow, preColumn, true);
                        preViewListener.clear(preRow, preColumn, true);
                        clearCover(preRow, preColumn);
                        // Only a correct fill had lowered its colour's remaining count, so only
                        // clearing one can reopen that colour.
                        if (!hadError) {

                            unfinish(pieces[preRow][preColumn]);

                        }
                    }
                } else if (!fills[preRow][preColumn] && (!protectMode || charPos == pieces[preRow][preColumn])) {
                    tmpOptSet.add(new RedoUndoOpt(preRow, preColumn, false, charPos));
                    fill(preRow, preColumn, true);
                    finish(charPos);
                }
                // Marks the gesture as an edit so ACTION_UP treats it as a change rather than a
                // tap.
                mightUnfill = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger turns the gesture into a pinch or a pan.
                if (event.getPointerCount() > 1) {
                    //当画满一个区域时，如果此时屏幕还有一个手指在划动，会继续把之后经过的未被划过的格子也填充上
                    //此处是避免这种情况，屏蔽mightUnfill状态
                    mightUnfill = false;
                    touchFlag = false;

                    // 撤销本次滑动操作已做的填充和擦除
                    for (RedoUndoOpt opt : tmpOptSet) {
                        // Undoes this stroke's entries: erased cells get their stored colour back
                        // and filled cells are cleared, so the interrupted stroke leaves no trace
                        // and is not added to the undo list.
                        if (opt.isCut()) {
                            fill(opt.getRow(), opt.getColumn(), false, opt.getCharPos());
                            preViewListener.fill(opt.getRow(), opt.getColumn(), charMapOnePiece.get(opt.getCharPos()).getColor(), false);
                            drawWool(opt.getRow(), opt.getColumn());
                            finish(opt.getCharPos());
                        } else {
                            unfill(opt.getRow(), opt.getColumn(), false);
                            preViewListener.clear(opt.getRow(), opt.getColumn(), false);
                            clearCover(opt.getRow(), opt.getColumn());
                            unfinish(opt.getCharPos());
                        }
                    }

                    tmpOptSet.clear();

                    float x0 = event.getX(0);
                    float x1 = event.getX(1);
                    float y0 = event.getY(0);
                    float y1 = event.getY(1);
                    double tmpDis = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
                    float nowCenterX = (x0 + x1) / 2;
                    float nowCenterY = (y0 + y1) / 2;
                    // With no baseline yet the checks are skipped and only a baseline is recorded
                    // below; with a 300 px baseline on a 1080 px view, zooming in needs the
                    // fingers more than 360 px and 600 px apart.
                    if (distance != 0) {
                        //双指距离大于视图宽度的1/3且增大到两倍以上时放大
                        if (tmpDis > editBmp.getWidth() / 3 && tmpDis > distance * 2 && state != 2) {
                            // The cell size before the change is kept so the anchoring formulas
                            // can scale from it.
                            preCharCellSize = charCellSize;
                            if (state == 0) {
                                state = 1;
                                charCellSize = normalCharCellSize;
                                preAnim(normalCharCellSize);
                                // Keeps the preview point under the starting pinch centre beneath
                                // the current centre; that point lies (preCenterX - bmpLeftInView)
                                // / scale cells into the grid. With scale 18, 36 px cells,
                                // bmpLeftInView 0 and both centres at 540, offsetX = 0 + 0 - (2 -
                                // 1) * 540 = -540.
                                offsetX = (int) (bmpLeftInView + nowCenterX - preCenterX - (charCellSize / scale - 1) * (preCenterX - bmpLeftInView));
                                offsetY = (int) (bmpTopInView + nowCenterY - preCenterY - (charCellSize / scale - 1) * (preCenterY - bmpTopInView));
                            } else {
                                state = 2;
                                charCellSize = largeCharCellSize;
                                // The same anchoring between two cell sizes: the grid pixel under
                                // preCenterX grows by charCellSize / preCharCellSize relative to
                                // preOffsetX.
                                offsetX = (int) (preOffsetX + nowCenterX - preCenterX - (charCellSize / (float) preCharCellSize - 1) * (preCenterX - preOffsetX));
                                offsetY = (int) (preOffsetY + nowCenterY - preCenterY - (charCellSize / (float) preCharCellSize - 1) * (preCenterY - preOffsetY));
                            }
                            // Clamps offsetX into [viewWidth - grid width, 0] so a grid larger
                            // than the view covers it; a grid narrower than the view ends up at 0.
                            offsetX = Math.min(0, Math.max(offsetX, viewWidth - charCellSize * bmpWidth));
                            offsetY = Math.min(0, Math.max(offsetY, viewHeight - charCellSize * bmpHeight));
                            // Dropping the baseline means a continuing pinch has to double or
                            // halve again from its new spacing before the next step.
                            distance = 0;
                        } else if (distance > editBmp.getWidth() / 3 && tmpDis < distance * 0.5 && state != 0) {
                            //缩小
                            if (state == 2) {
                                // From large cells back to normal cells, anchored on the pinch
                                // centre the same way as zooming in.
                                state = 1;
                                charCellSize = normalCharCellSize;
                                offsetX = (int) (preOffsetX + nowCenterX - preCenterX - (charCellSize / (float) preCharCellSize - 1) * (preCenterX - preOffsetX));
                                offsetY = (int) (preOffsetY + nowCenterY - preCenterY - (charCellSize / (float) preCharCellSize - 1) * (preCenterY - preOffsetY));
                                offsetX = Math.min(0, Math.max(offsetX, viewWidth - charCellSize * bmpWidth));
                                offsetY = Math.min(0, Math.max(offsetY, viewHeight - charCellSize * bmpHeight));
                            } else {
                                // From normal cells to the preview; preAnim makes the refreshView
                                // below run the zoom-out animation from the current editBmp.
                                preAnim(normalCharCellSize);
                                state = 0;
                            }
                            distance = 0;
                        } else if (state != 0) {
                            //双指平移
                            int minOffsetX = viewWidth - bmpWidth * charCellSize;
                            // Negative when the grid is taller than the view; positive means it
                            // fits and is pinned below.
                            int minOffsetY = viewHeight - bmpHeight * charCellSize;
                            // The pan follows the finger centre relative to the baseline, not the
                            // previous event, so rounding does not build up.
                            offsetX = (int) (preOffsetX + nowCenterX - preCenterX);
                            offsetY = (int) (preOffsetY + nowCenterY - preCenterY);
                            // When the grid is pulled past an edge, or is narrower than the view,
                            // it is pinned there and the baseline moves to the current centre, so
                            // reversing the drag moves the grid at once instead of first unwinding
                            // the overshoot.
                            if (offsetX > 0 || minOffsetX > 0) {
                                preOffsetX = 0;
                                offsetX = 0;
                                preCenterX = nowCenterX;
                            } else if (offsetX < minOffsetX) {
                                preOffsetX = minOffsetX;
                                offsetX = minOffsetX;
                                preCenterX = nowCenterX;
                            }
                            // Vertically the grid may sit as low as getTipViewBottom; an offset
                            // between 0 and that bound is left as dragged.
                            if (offsetY > 0 || minOffsetY > 0) {
                                int tipViewBottom = crossStitchListener.getTipViewBottom();
                                if (offsetY > tipViewBottom || minOffsetY > 0) {
                                    preCenterY = nowCenterY;
                                    offsetY = tipViewBottom;
                                    preOffsetY = tipViewBottom;
                                }
                            } else if (offsetY < minOffsetY) {
                                preOffsetY = minOffsetY;
                                offsetY = minOffsetY;
                                preCenterY = nowCenterY;
                            }
                            // Redraws by shifting editBmp; break skips the baseline update below,
                            // so later pans are still measured from the same baseline.
                            onMove();
                            break;
                        }
                        // After a zoom step the full redraw happens here; with a listener set, the
                        // break also skips the baseline update and leaves distance at 0.
                        refreshView();
                        if (crossStitchListener != null) {
                            crossStitchListener.updateState(state);
                            break;
                        }
                    }
                    // Reached on the first two-finger MOVE, or after a zoom step when no listener
                    // is set; records the spacing, centre, cell size and offset as the new
                    // baseline.
                    distance = tmpDis;
                    preCenterX = nowCenterX;
                    preCenterY = nowCenterY;
                    preCharCellSize = charCellSize;
                    preOffsetX = offsetX;
                    preOffsetY = offsetY;
                } else {
                    //滑动涂抹操作
                    if (touchFlag && state != 0) {
                        // Only a stroke not interrupted by a second finger, and only outside the
                        // preview, paints.
                        move(event);
                        mightUnfill = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                distance = 0;
                // In the preview, when no pinch happened, this block is skipped and the press is
                // tested for the quick-tap zoom instead.
                if (state != 0 || !touchFlag) {
                    if (touchFlag) {
                        // updateChanged recounts progress and may autosave, once per stroke rather
                        // than once per cell.
                        updateChanged();
                    }
                    touchFlag = false;
                    if (tmpOptSet.size() > 0) {
                        Set<RedoUndoOpt> tmpSet;
                        // A full history drops its oldest stroke from the head and reuses that
                        // emptied set as the next stroke's buffer; the finished stroke goes to the
                        // tail, where undo takes it from.
                        if (undoList.size() >= 10) {
                            tmpSet = undoList.pop();
                            tmpSet.clear();
                        } else {
                            tmpSet = new HashSet<>();
                        }
                        undoList.add(tmpOptSet);
                        tmpOptSet = tmpSet;
                        // A new stroke discards redo; disableRedo is sent only when something was
                        // actually discarded.
                        if (!redoStack.isEmpty()) {
                            redoStack.clear();
                            if (crossStitchListener != null) {
                                crossStitchListener.disableRedo();
                            }
                        }
                        if (crossStitchListener != null) {
                            crossStitchListener.enableUndoBtn();
                        }
                    }
                    // Gestures that edited return here before the tap test; the others still
                    // record their release time below.
                    if (mightUnfill) {
                        if (isSaved) {
                            crossStitchListener.enableCutBtn();
                        }
                        isSaved = false;
                        break;
                    }
                }
                System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
                touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
                // touchTimes[0] now holds this gesture's ACTION_DOWN time, because DOWN and UP
                // each pushed one entry, so in the preview a press released within 200 ms that did
                // not become a pinch zooms to normal cells.
                if (touchTimes[0] >= SystemClock.uptimeMillis() - 200 && touchFlag) {
                    // 双击放大
                    state = 1;
                    charCellSize = normalCharCellSize;
                    // Centres the tapped preview point, which lies (x - bmpLeftInView) / scale
                    // cells in; x = 540, bmpLeftInView 0, scale 18 and 36 px cells give 540 - 2 *
                    // 540 = -540, inside the clamp [-1080, 0] for 60 columns on a 1080 px view.
                    offsetX = (int) (editBmp.getWidth() / 2f - charCellSize / scale *
                            (event.getX() - bmpLeftInView));
                    offsetY = (int) (editBmp.getHeight() / 2f - charCellSize / scale *
                            (event.getY() - bmpTopInView));
                    offsetX = Math.min(0, Math.max(offsetX, viewWidth - bmpWidth * charCellSize));
                    offsetY = Math.min(0, Math.max(offsetY, viewHeight - bmpHeight * charCellSize));
                    preAnim(normalCharCellSize);
                    refreshView();
                    if (crossStitchListener != null) {
                        crossStitchListener.updateState(state);
                    }
                }
                touchFlag = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The two latest press or release times recorded for the tap test, oldest first.
     */
    private long[] touchTimes = new long[2];
    /**
     * True while the current gesture may still paint or tap; cleared when a second finger appears
     * and on ACTION_UP.
     */
    private boolean touchFlag;
    /**
     * Set once a press lands inside the grid or a single-finger MOVE paints; ACTION_UP then marks
     * the work unsaved instead of testing for a tap.
     */
    private boolean mightUnfill = false;

    /**
     * Applies the current brush to the cells crossed since the last event. The touch point is
     * clamped to the grid, and a jump of more than one cell along a near-horizontal or
     * near-vertical line is filled cell by cell so fast strokes leave no gaps.
     */
    private void move(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int row = (int) (y - offsetY) / charCellSize;
        int column = (int) (x - offsetX) / charCellSize;
        if (row < 0) row = 0;
        else if (row >= bmpHeight) row = bmpHeight - 1;
        if (column < 0) column = 0;
        else if (column >= bmpWidth) column = bmpWidth - 1;
        int intervalRow = Math.abs(row - preRow);
        int intervalColumn = Math.abs(column - preColumn);
        int[] rows;
        int[] columns;
        if (intervalRow > 1 || intervalColumn > 1) {
            // Screen y grows downward, so after mapping into [0, 360) and mirroring, 90 means up
            // and 270 means down; each straight direction gets a 45 degree window.
            double angle = Math.atan2(y - preY, x - preX) * 180 / Math.PI;
            angle = angle < 0 ? 360 + angle : angle;
            angle = 360 - angle;
            // From cell (5, 5) to (5, 9) moving right, the path is columns 6, 7, 8 and 9 in row 5;
            // it stays on preRow even if the row has drifted by one.
            if (angle > 337.5 || angle < 22.5) {//右侧
                rows = new int[intervalColumn];
                columns = new int[intervalColumn];
                for (int i = 0; i < intervalColumn; i++) {
                    rows[i] = preRow;
                    columns[i] = preColumn + 1 + i;
                }
            } else if (angle > 157.5 && angle < 202.5) {//左侧
                rows = new int[intervalColumn];
                columns = new int[intervalColumn];
                for (int i = 0; i < intervalColumn; i++) {
                    rows[i] = preRow;
                    columns[i] = preColumn - 1 - i;
                }
            } else if (angle > 247.5 && angle < 292.5) {//下侧
                rows = new int[intervalRow];
                columns = new int[intervalRow];
                for (int i = 0; i < intervalRow; i++) {
                    rows[i] = preRow + 1 + i;
                    columns[i] = preColumn;
                }
            } else if (angle > 67.5 && angle < 112.5) {//上侧
                rows = new int[intervalRow];
                columns = new int[intervalRow];
                for (int i = 0; i < intervalRow; i++) {
                    rows[i] = preRow - 1 - i;
                    columns[i] = preColumn;
                }
            } else {//斜向移动，只处理当前格子
                // A diagonal jump paints only the cell now under the finger.
                rows = new int[]{row};
                columns = new int[]{column};
            }
        } else if (intervalRow + intervalColumn > 0) {
            // A step to a neighbouring cell paints just that cell.
            rows = new int[]{row};
            columns = new int[]{column};
        } else {
            // Still in the same cell: only the stored position moves and nothing is redrawn.
            preX = x;
            preY = y;
            preRow = row;
            preColumn = column;
            return;
        }

        for (int i = 0; i < rows.length; i++) {
            // preRow and preColumn come unclamped from ACTION_DOWN, so a path starting off the
            // grid can include cells outside it; those are skipped.
            if (rows[i] < 0 || rows[i] >= bmpHeight || columns[i] < 0 || columns[i] >= bmpWidth) {
                continue;
            }
            if (noneCharSelected || charPos > 31) {
                if (fills[rows[i]][columns[i]]) {
                    // Only clearing a correct fill must reopen the colour.
                    boolean hadError = errors[rows[i]][columns[i]];
                    tmpOptSet.add(new RedoUndoOpt(rows[i], columns[i], true,
                            errors[rows[i]][columns[i]] ? errorPieces[rows[i]][columns[i]] : pieces[rows[i]][columns[i]]));
                    unfill(rows[i], columns[i], false);
                    preViewListener.clear(rows[i], columns[i], false);
                    clearCover(rows[i], columns[i]);
                    if (!hadError) {
                        unfinish(pieces[rows[i]][columns[i]]);
                    }

                }
            } else if (!fills[rows[i]][columns[i]] && (!protectMode || charPos == pieces[rows[i]][columns[i]])) {
                tmpOptSet.add(new RedoUndoOpt(rows[i], columns[i], false, charPos));
                fill(rows[i], columns[i], false);
            }
        }
        // Completion is checked once per MOVE rather than per cell, and only for a colour.
        if (!noneCharSelected && charPos <= 31) {
            finish(charPos);
        }
        preX = x;
        preY = y;
        preRow = row;
        preColumn = column;
        // One invalidate and one preview refresh per event, since the per-cell calls above pass
        // false.
        invalidate();
        preViewListener.refresh();
    }

    /**
     * Builds a new puzzle from a bitmap with one pixel per cell. Each distinct ARGB value gets the
     * next colour index in row-major order of first appearance, so a grid whose first pixels are
     * red, red, blue maps red to 0 ('A') and blue to 1 ('B'). All cells start unfilled and colour
     * 0 is selected. Returns the colours by index, or null above 32 colours, by which point the
     * arrays, preview and srcBmp have already been replaced.
     */
    public List<Integer> initFromBmp(Bitmap bmp) {
        bmpSrcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        bmpHeight = bmp.getHeight();
        bmpWidth = bmp.getWidth();
        Map<Integer, Character> colorPos = new HashMap<>(32);
        List<Integer> colors = new ArrayList<>(32);
        this.charPos = 0;
        char nextPos = 0;
        pieces = new char[bmpHeight][bmpWidth];
        fills = new boolean[bmpHeight][bmpWidth];
        isCurrentChars = new boolean[bmpHeight][bmpWidth];
        errors = new boolean[bmpHeight][bmpWidth];
        errorPieces = new char[bmpHeight][bmpWidth];
        if (charMapOnePiece == null)
            charMapOnePiece = new HashMap<>();
        else
            charMapOnePiece.clear();
        // Every cell starts as remaining with no errors, so the save baseline starts equal to the
        // counts.
        remainNum = bmpHeight * bmpWidth;
        preRemainNum = remainNum;
        errorNum = 0;
        preErrorNum = 0;
        //逐像素为每种颜色分配一个字符
        int[] pixels = new int[bmpHeight * bmpWidth];
        bmp.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                int p = pixels[i * bmpWidth + j];
                Character pos = colorPos.get(p);
                if (pos == null) {
                    pos = nextPos;
                    colors.add(p);
                    colorPos.put(p, nextPos);
                    // A new colour's OnePiece starts with one remaining cell, the one just found;
                    // each later cell of that colour adds one.
                    charMapOnePiece.put(nextPos, new OnePiece(nextPos, p, BitmapUtil.tintColor(pattern, p), 1));
                    nextPos++;
                } else {
                    charMapOnePiece.get(pos).addRemainNum();
                }
                pieces[i][j] = pos;
            }
        }
        preViewListener.init(bmpHeight, bmpWidth, bmp);
        srcBmp = bmp;
        // Only a capacity hint; the list grows as correct fills are recorded.
        orderList = new ArrayList<>(4096);
        if (charMapOnePiece.size() > 32) {
            return null;
        }
        // Before the first measure editBmp is null and onMeasure does the fitting; otherwise the
        // view refits now and reports the preview state through the handler.
        if (editBmp != null) {
            float scaleW = (float) viewWidth / bmpWidth;
            float scaleH = (float) viewHeight / bmpHeight;
            scale = scaleW < scaleH ? scaleW : scaleH;
            bmpLeftInView = (viewWidth - bmpWidth * scale) / 2f;
            bmpTopInView = (viewHeight - bmpHeight * scale) / 2f;
            bmpDrawRect = new RectF(bmpLeftInView, bmpTopInView, bmpLeftInView + bmpWidth * scale, bmpTopInView + bmpHeight * scale);
            state = 0;
            // Message 1 delivers updateState on a later pass of the handler's looper, not inside
            // this call.
            handler.sendEmptyMessage(1);
        }
        return colors;
    }

    /**
     * Restores a saved puzzle from the bean form; orderList is not taken from it and keeps
     * whatever this view held.
     */
    public List<Integer> initFrom(CrossStitch crossStitch) {
        pieces = crossStitch.getPieces();
        fills = crossStitch.getFills();
        errors = crossStitch.getErrors();
        errorPieces = crossStitch.getErrorPieces();
        bmpHeight = pieces.length;
        // The grid is sized from the first row, so the saved data needs at least one row.
        bmpWidth = pieces[0].length;
        charMapOnePiece = crossStitch.getMap(pattern);
        remainNum = crossStitch.getRemainNum();
        preRemainNum = remainNum;
        errorNum = crossStitch.getErrorNum();
        preErrorNum = errorNum;
        state = crossStitch.getState();
        offsetX = crossStitch.getOffsetX();
        offsetY = crossStitch.getOffsetY();
        charPos = crossStitch.getCharPos();
        return rebuildFromData();
    }

    /**
     * Restores a saved puzzle from the model form, including the fill order, then rebuilds the
     * bitmaps and highlighting from the restored arrays.
     */
    public List<Integer> initFrom(com.zalradex.crossstitch.model.CrossStitch crossStitch) {
        pieces = crossStitch.getPieceArr();
        fills = crossStitch.getFillArr();
        errors = crossStitch.getErrorArr();
        errorPieces = crossStitch.getErrorPieceArr();
        bmpHeight = pieces.length;
        bmpWidth = pieces[0].length;
        charMapOnePiece = crossStitch.getCharMapOnePiece(pattern);
        remainNum = crossStitch.getRemainNum();
        preRemainNum = remainNum;
        errorNum = crossStitch.getErrorNum();
        preErrorNum = errorNum;
        state = crossStitch.getState();
        offsetX = crossStitch.getOffsetX();
        offsetY = crossStitch.getOffsetY();
        charPos = crossStitch.getCharIdx();
        orderList = crossStitch.getOrderList();
        return rebuildFromData();
    }

    /**
     * Regenerates srcBmp by painting each cell in its colour, lists the colours for indices 0 to
     * size - 1, marks the selected colour's cells for highlighting, and refits the view if it has
     * been measured.
     */
    private List<Integer> rebuildFromData() {
        int[] pixels = new int[bmpHeight * bmpWidth];
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                int p = charMapOnePiece.get(pieces[i][j]).getColor();
                pixels[i * bmpWidth + j] = p;
            }
        }
        srcBmp = Bitmap.createBitmap(pixels, bmpWidth, bmpHeight, Config.ARGB_8888);
        bmpSrcRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
        List<Integer> colors = new ArrayList<>(32);
        for (char i = 0; i < charMapOnePiece.size(); ++i) {
            colors.add(i, charMapOnePiece.get(i).getColor());
        }
        isCurrentChars = new boolean[bmpHeight][bmpWidth];
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                if (pieces[i][j] == charPos) {
                    isCurrentChars[i][j] = true;
                }
            }
        }
        // Only the lower offset bounds are reapplied here, using the current charCellSize.
        if (editBmp != null) {
            float scaleW = (float) viewWidth / bmpWidth;
            float scaleH = (float) viewHeight / bmpHeight;
            scale = scaleW < scaleH ? scaleW : scaleH;
            bmpLeftInView = (viewWidth - bmpWidth * scale) / 2f;
            bmpTopInView = (viewHeight - bmpHeight * scale) / 2f;
            bmpDrawRect = new RectF(bmpLeftInView, bmpTopInView, bmpLeftInView + bmpWidth * scale, bmpTopInView + bmpHeight * scale);
            if (state != 0) {
                offsetX = Math.max(offsetX, viewWidth - charCellSize * bmpWidth);
                offsetY = Math.max(offsetY, viewHeight - charCellSize * bmpHeight);
            }


            handler.sendEmptyMessage(1);
        }
        // The preview gets the full arrays and rebuilt bitmap, not a cell-by-cell replay.
        preViewListener.init(pieces, fills, errors, errorPieces, charMapOnePiece, srcBmp);
        return colors;
    }

    /**
     * One flag per colour index, true when no cell of that colour is left unfilled or wrongly
     * filled.
     */
    public boolean[] getFinishedColors() {
        boolean[] finished = new boolean[charMapOnePiece.size()];
        for (char i = 0; i < finished.length; ++i) {
            finished[i] = charMapOnePiece.get(i).getRemainNum() <= 0;
        }
        return finished;
    }

    /**
     * undoList holds up to ten strokes with the newest at the tail, redoStack holds undone strokes
     * with the newest on top, and tmpOptSet collects the stroke in progress.
     */
    private ArrayDeque<Set<RedoUndoOpt>> undoList;
    private Stack<Set<RedoUndoOpt>> redoStack;
    private Set<RedoUndoOpt> tmpOptSet;

    /**
     * Reverses the newest stroke: erased cells are refilled with their stored colour, so a former
     * wrong fill comes back as an error, and filled cells are cleared, with the cover and preview
     * kept in step. Returns whether more strokes can be undone.
     */
    public boolean undo() {
        if (!undoList.isEmpty()) {
            isSaved = false;
            Set<RedoUndoOpt> set = undoList.removeLast();
            // enableRedo is sent only when the redo stack goes from empty to non-empty.
            if (redoStack.isEmpty() && crossStitchListener != null) {
                crossStitchListener.enableRedo();
            }
            redoStack.push(set);
            for (RedoUndoOpt opt : set) {
                if (opt.isCut()) {
                    fill(opt.getRow(), opt.getColumn(), false, opt.getCharPos());
                    preViewListener.fill(opt.getRow(), opt.getColumn(), charMapOnePiece.get(opt.getCharPos()).getColor(), false);
                    drawWool(opt.getRow(), opt.getColumn());
                    finish(opt.getCharPos());
                } else {
                    unfill(opt.getRow(), opt.getColumn(), false);
                    preViewListener.clear(opt.getRow(), opt.getColumn(), false);
                    clearCover(opt.getRow(), opt.getColumn());
                    unfinish(opt.getCharPos());
                }
            }
            updateChanged();
            invalidate();
            preViewListener.refresh();
        }
        return !undoList.isEmpty();
    }

    /**
     * Reapplies the most recently undone stroke in its original direction and moves it back to the
     * undo list; returns whether more strokes can be redone.
     */
    public boolean redo() {
        if (!redoStack.isEmpty()) {
            isSaved = false;
            Set<RedoUndoOpt> set = redoStack.pop();
            undoList.add(set);
            for (RedoUndoOpt opt : set) {
                if (opt.isCut()) {
                    unfill(opt.getRow(), opt.getColumn(), false);
                    preViewListener.clear(opt.getRow(), opt.getColumn(), false);
                    clearCover(opt.getRow(), opt.getColumn());
                    unfinish(opt.getCharPos());
                } else {
                    fill(opt.getRow(), opt.getColumn(), false, opt.getCharPos());
                    preViewListener.fill(opt.getRow(), opt.getColumn(), charMapOnePiece.get(opt.getCharPos()).getColor(), false);
                    drawWool(opt.getRow(), opt.getColumn());
                    finish(opt.getCharPos());
                }
            }
            updateChanged();
            invalidate();
            preViewListener.refresh();
        }
        return !redoStack.isEmpty();
    }


    /**
     * Makes charPos the brush and moves the highlight: unfilled cells of the old colour lose it
     * and those of the new colour gain it. Cells are redrawn only inside the last rendered range
     * and only outside the preview. Any value other than 32 also leaves none-selected mode.
     */
    public void onSelect(char charPos) {
        if (charPos != 32) {
            noneCharSelected = false;
        }
        this.charPos = charPos;
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                if (state != 0 && isCurrentChars[i][j] && !fills[i][j]) {
                    isCurrentChars[i][j] = false;
                    if (i >= lastMinRow && i <= lastMaxRow && j >= lastMinColumn && j <= lastMaxColumn) {
                        drawChar(i, j, charCellSize * j + offsetX, charCellSize * i + offsetY, charCellSize, charX, charY);
                    }
                }
                if (pieces[i][j] == charPos) {
                    isCurrentChars[i][j] = true;
                    if (!fills[i][j] && i >= lastMinRow && i <= lastMaxRow && j >= lastMinColumn && j <= lastMaxColumn
                            && state != 0) {
                        drawChar(i, j, charCellSize * j + offsetX, charCellSize * i + offsetY, charCellSize, charX,
                                charY);
                    }
                } else {
                    isCurrentChars[i][j] = false;
                }

            }
        }
        invalidate();
    }

    public char getSelectedCharPos() {
        return charPos;
    }

    /**
     * True after selectNoneChar until a colour other than 32 is selected; while set, touches
     * erase.
     */
    private boolean noneCharSelected;

    /**
     * 32 is one past the last colour index, so no cell matches it and nothing is highlighted.
     */
    public void selectNoneChar() {
        noneCharSelected = true;
        onSelect((char) 32);
    }

    public void setProtectMode(boolean protectMode) {
        this.protectMode = protectMode;
    }

    /**
     * Redraws for the current state: the preview rebuilds previewBmp from srcBmp and coverBmp, and
     * the zoomed states redraw every visible cell at that state's size. An animation armed by
     * preAnim is started from here, through updateViewport when zooming in.
     */
    private void refreshView() {
        if (state == 0) {
            initPreviewBmp();
            preViewListener.hide();
            crossStitchListener.onPreviewToggled(true);
            if (isAnim) {
                animZoom(false);
            } else {
                invalidate();
            }
        } else {
            if (state == 1) {
                charCellSize = normalCharCellSize;
            } else {
                charCellSize = largeCharCellSize;
            }
            updateViewport(false, offsetX, offsetY, charCellSize);
            crossStitchListener.onPreviewToggled(false);
        }
    }

    /**
     * Pan redraw that keeps the cell size of the state and reuses the shifted editBmp.
     */
    private void onMove() {
        if (state == 1) {
            charCellSize = normalCharCellSize;
        } else {
            charCellSize = largeCharCellSize;
        }
        updateViewport(true, offsetX, offsetY, charCellSize);
    }

    // 初始化coverBmp，画出已填充的格子
    private void initCover() {
        // One pixel above the integer fit, so the cover is at least as large as the fitted picture
        // and only shrinks when drawn into bmpDrawRect; min(1080 / 60, 1920 / 80) + 1 = 19 gives a
        // 1140x1520 bitmap.
        int cellSize = Math.min((viewWidth) / bmpWidth, (viewHeight) / bmpHeight) + 1;
        if (coverBmp != null) {
            coverBmp.recycle();
        }
        coverBmp = Bitmap.createBitmap(cellSize * bmpWidth, cellSize * bmpHeight, Config.ARGB_8888);
        coverCanvas = new Canvas(coverBmp);
        coverClearPaint = new Paint();
        coverClearPaint.setStyle(Style.FILL);
        coverClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        coverClearPaint.setColor(Color.BLACK);
        RectF rectF = new RectF();
        for (int i = 0, top = 0; i < bmpHeight; ++i, top += cellSize)
            for (int j = 0, left = 0; j < bmpWidth; ++j, left += cellSize)
                if (fills[i][j]) {
                    // 如果已填满，画色块
                    rectF.set(left, top, left + cellSize, top + cellSize);
                    // A wrong fill shows the colour actually used, matching the zoomed grid.
                    if (errors[i][j]) {
                        coverCanvas.drawBitmap(charMapOnePiece.get(errorPieces[i][j]).getBitmap(), cellBlankRect,
                                rectF, cellBlankPaint);
                    } else {
                        coverCanvas.drawBitmap(charMapOnePiece.get(pieces[i][j]).getBitmap(), cellBlankRect,
                                rectF, cellBlankPaint);
                    }
                }
    }

    private void clearCover(int row, int column) {
        // Recovers the cell size initCover used, since coverBmp is cellSize * bmpWidth wide.
        int cellSize = coverBmp.getWidth() / bmpWidth;
        coverCanvas.drawRect(cellSize * column, cellSize * row, cellSize * column + cellSize, cellSize * row + cellSize, coverClearPaint);
    }

    /**
     * Paints one filled cell onto coverBmp in the colour it was filled with; callers set errors
     * and errorPieces first so the right colour is picked.
     */
    private void drawWool(int row, int column) {
        int cellSize = coverBmp.getWidth() / bmpWidth;
        charDrawRect.set(column * cellSize, row * cellSize, column * cellSize + cellSize, row * cellSize + cellSize);
        if (errors[row][column]) {
            coverCanvas.drawBitmap(charMapOnePiece.get(errorPieces[row][column]).getBitmap(), cellBlankRect,
                    charDrawRect, cellBlankPaint);
        } else {
            coverCanvas.drawBitmap(charMapOnePiece.get(pieces[row][column]).getBitmap(), cellBlankRect,
                    charDrawRect, cellBlankPaint);
        }

    }


    /**
     * Cell range of the last render of editBmp, used by the pan redraw and by the cell redraws in
     * onSelect and unfill; zoom() zeroes the rows to mark the image as stale.
     */
    private int lastMinRow;
    private int lastMaxRow;
    private int lastMinColumn;
    private int lastMaxColumn;
    /**
     * Offsets from a cell's top-left corner to the centred letter's anchor and baseline for the
     * current cell size.
     */
    float charX;
    float charY;

    /**
     * Renders the visible part of the grid into editBmp for the given offset and cell size. With
     * isUpdateCanvas, meaning a pan at an unchanged size, the old image is shifted and only newly
     * exposed strips are drawn; otherwise every visible cell is redrawn. It then records the
     * range, tells the preview listener, starts an armed zoom-in animation and invalidates.
     */
    private void updateViewport(boolean isUpdateCanvas, int settedOffsetX, int settedOffsetY, int _size) {
        // 按当前容器大小算出可以绘制的行列范围（不可超出矩阵范围）
        // 平移时只补画上次未绘制的格子，缩放时全部重画
        // 记录本次的行列范围和偏移
        if (editBmp == null) {
            return;
        }
        // An offset of -540 with 36 px cells on a 1080 px view gives columns 540 / 36 = 15 to
        // (1080 + 540 - 1) / 36 = 44, thirty columns; the - 1 leaves out a cell that would start
        // exactly at the right edge.
        int minRow = -settedOffsetY / _size;
        int minColumn = -settedOffsetX / _size;
        int maxRow = (viewHeight - settedOffsetY - 1) / _size;
        int maxColumn = (viewWidth - settedOffsetX - 1) / _size;
        // Clamped into the grid so partly visible or off-grid ranges still index real cells.
        int minRealRow = minRow < 0 ? 0 : minRow >= bmpHeight ? bmpHeight - 1 : minRow;
        int maxRealRow = maxRow < 0 ? 0 : maxRow >= bmpHeight ? bmpHeight - 1 : maxRow;
        int minRealColumn = minColumn < 0 ? 0 : minColumn >= bmpWidth ? bmpWidth - 1 : minColumn;
        int maxRealColumn = maxColumn < 0 ? 0 : maxColumn >= bmpWidth ? bmpWidth - 1 : maxColumn;
        // 格子边长60%
        charPaint.setTextSize(_size * 0.6f);
        currentCharPaint.setTextSize(_size * 0.6f);
        FontMetrics metrics = charPaint.getFontMetrics();
        charX = _size / 2f;
        // ascent is negative, so the baseline moves down about half the text height and centres
        // the letter vertically.
        charY = _size / 2f - (metrics.leading + metrics.ascent) / 2;
        if (isUpdateCanvas) {
            if (previewBmp == null) {
                previewBmp = Bitmap.createBitmap(editBmp.getWidth(), editBmp.getHeight(), Config.ARGB_8888);
                previewCanvas = new Canvas(previewBmp);
                previewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }
            // Swaps front and back buffers: the old frame becomes previewBmp and is copied into
            // the cleared editBmp, shifted by the change in offset.
            Bitmap tmpBmp = editBmp;
            Canvas tmpCanvas = editCanvas;
            editCanvas = previewCanvas;
            editBmp = previewBmp;
            previewBmp = tmpBmp;
            previewCanvas = tmpCanvas;
            editCanvas.drawColor(0, Mode.CLEAR);
            editCanvas.drawBitmap(previewBmp, settedOffsetX - lastOffsetX, settedOffsetY - lastOffsetY, null);
            // The four strips are the new rows above lastMinRow, the columns left of
            // lastMinColumn, the rows below lastMaxRow and the columns right of lastMaxColumn.
            // Each includes the old boundary row or column, whose cells may have been only partly
            // drawn. On a side the view moved away from, min exceeds max and nothing is drawn.
            drawChars(minRealRow, minRealColumn, lastMinRow, maxRealColumn, settedOffsetX, settedOffsetY, _size, charX, charY);
            drawChars(minRealRow, minRealColumn, maxRealRow, lastMinColumn, settedOffsetX, settedOffsetY, _size, charX, charY);
            drawChars(lastMaxRow, minRealColumn, maxRealRow, maxRealColumn, settedOffsetX, settedOffsetY, _size, charX, charY);
            drawChars(minRealRow, lastMaxColumn, maxRealRow, maxRealColumn, settedOffsetX, settedOffsetY, _size, charX, charY);
        } else {
            editCanvas.drawColor(0, Mode.CLEAR);
            drawChars(minRealRow, minRealColumn, maxRealRow, maxRealColumn, settedOffsetX, settedOffsetY, _size, charX, charY);
        }

        preViewListener.onMove(minRealRow, minRealColumn, maxRealRow, maxRealColumn);
        lastMinRow = minRealRow;
        lastMinColumn = minRealColumn;
        lastMaxRow = maxRealRow;
        lastMaxColumn = maxRealColumn;
        lastOffsetX = settedOffsetX;
        lastOffsetY = settedOffsetY;
        // A zoom-in armed by preAnim starts only once editBmp holds the new frame.
        if (isAnim) {
            animZoom(true);
        }
        invalidate();
    }

    /**
     * Inclusive row and column ranges; each cell's top-left is stepped by _size from the given
     * offset.
     */
    private void drawChars(int minRow, int minColumn, int maxRow, int maxColumn, int settedOffsetX, int settedOffsetY,
                           int _size, float charX, float charY) {
        for (int i = minRow, outTop = settedOffsetY + minRow * _size; i <= maxRow; ++i, outTop += _size) {
            for (int j = minColumn, outLeft = settedOffsetX + minColumn * _size; j <= maxColumn; ++j, outLeft += _size)
                drawChar(i, j, outLeft, outTop, _size, charX, charY);
        }
    }

    /**
     * Draws one cell into editBmp at the given top-left. A filled cell gets the outline plus its
     * colour bitmap, with the warning image over a wrong fill. An empty cell gets the blank and
     * its letter, tinted and in black when it belongs to the selected colour.
     */
    private void drawChar(int i, int j, int outLeft, int outTop, int _size, float charX, float charY) {
        charDrawRect.set(outLeft, outTop, outLeft + _size, outTop + _size);
        if (fills[i][j]) {
            editCanvas.drawBitmap(blankOutlineBmp, cellBlankRect, charDrawRect, cellBlankPaint);
            if (errors[i][j]) {
                editCanvas.drawBitmap(charMapOnePiece.get(errorPieces[i][j]).getBitmap(), cellBlankRect,
                        charDrawRect, cellBlankPaint);
                editCanvas.drawBitmap(warningBmp, cellBlankRect,
                        charDrawRect, cellBlankPaint);
            } else {
                editCanvas.drawBitmap(charMapOnePiece.get(pieces[i][j]).getBitmap(), cellBlankRect,
                        charDrawRect, cellBlankPaint);
            }
        } else {
            editCanvas.drawBitmap(cellBlankBmp, cellBlankRect, charDrawRect, cellBlankPaint);
            if (isCurrentChars[i][j]) {
                editCanvas.drawRect(charDrawRect, highlightPaint);
                // An offset of pieces[i][j] and a count of 1 draw the single letter
                // CHARS[pieces[i][j]].
                editCanvas.drawText(CHARS, pieces[i][j], 1, outLeft + charX, outTop + charY, currentCharPaint);
            } else {
                editCanvas.drawText(CHARS, pieces[i][j], 1, outLeft + charX, outTop + charY, charPaint);
            }
        }
    }

    /**
     * Fills with the selected colour and mirrors it to the preview and coverBmp; drawWool runs
     * after the inner fill so it sees the error flag that fill may have just set.
     */
    private boolean fill(int row, int column, boolean needInvalidate) {
        preViewListener.fill(row, column, charMapOnePiece.get(charPos).getColor(), needInvalidate);
        boolean b = fill(row, column, needInvalidate, charPos);
        drawWool(row, column);
        return b;
    }

    /**
     * Returns false without change for a filled cell. A matching colour counts toward progress and
     * the fill order; any other colour marks an error, which still counts as remaining. The cell
     * is drawn at the current offset even when off-screen, where the canvas clips it.
     */
    private boolean fill(int row, int column, boolean needInvalidate, char pos) {
        if (fills[row][column]) {
            return false;
        }
        fills[row][column] = true;
        if (pieces[row][column] == pos) {
            remainNum--;
            charMapOnePiece.get(pos).reduceRemainNum();
            if (orderList != null) {
                // Row 2, column 3 in a 60-wide grid is stored as 123.
                orderList.add(row * bmpWidth + column);
            }
        } else {
            errorNum++;
            errors[row][column] = true;
            errorPieces[row][column] = pos;
        }
        // draw fill
        drawChar(row, column, offsetX + charCellSize * column, offsetY + charCellSize * row, charCellSize, charX, charY);
        if (needInvalidate) {
            invalidate();
        }
        return true;
    }

    // 清除格子的填充并重画该格子
    private boolean unfill(int row, int column, boolean needInvalidate) {
        // Returns false for an empty cell. A wrong fill only lowers errorNum, while a correct one
        // gives its colour a remaining cell back; errorPieces keeps its value, since errors
        // decides whether it is read.
        if (!fills[row][column]) {
            return false;
        }
        if (errors[row][column]) {
            errors[row][column] = false;
            errorNum--;
        } else {
            remainNum++;
            if (charMapOnePiece != null) {
                charMapOnePiece.get(pieces[row][column]).addRemainNum();
            }
        }
        fills[row][column] = false;
        int left = offsetX + charCellSize * column;
        int top = offsetY + charCellSize * row;
        // Unlike fill, only cells inside the last rendered range are redrawn.
        if (row >= lastMinRow && row <= lastMaxRow && column >= lastMinColumn && column <= lastMaxColumn) {
            drawChar(row, column, left, top, charCellSize, charX, charY);
        }
        if (needInvalidate) {
            invalidate();
        }
        return true;
    }

    /**
     * Clears every wrongly filled cell in editBmp, the cover and the preview, then zeroes errorNum
     * and empties the undo list, so earlier strokes can no longer be undone; redoStack is left as
     * it is.
     */
    public void cutErrors() {
        for (int i = 0; i < bmpHeight; i++)
            for (int j = 0; j < bmpWidth; j++)
                if (errors[i][j]) {
                    unfill(i, j, false);
                    preViewListener.clear(i, j, false);
                    clearCover(i, j);
                }
        errorNum = 0;
        if (crossStitchListener != null) {
            crossStitchListener.hideMistakeView();
        }
        undoList.clear();
        invalidate();
        preViewListener.refresh();
    }

    /**
     * Fires on every call while the colour's count is zero, including repeats from each MOVE of a
     * stroke, so the listener has to tolerate duplicates.
     */
    private void finish(char pos) {
        if (charMapOnePiece.get(pos).getRemainNum() == 0 && crossStitchListener != null) {
            crossStitchListener.finish(pos);
        }
    }

    /**
     * Likewise fires on every call while the count is above zero, not just on the change from
     * zero.
     */
    private void unfinish(char pos) {
        if (charMapOnePiece.get(pos).getRemainNum() > 0 && crossStitchListener != null) {
            crossStitchListener.unfinish(pos);
        }
    }

    /**
     * Checks the counters, updates the progress views and autosaves after large changes. Errors
     * take priority: any error shows the mistake view, and the remaining count is shown only when
     * there are no errors and at most 100 cells remain.
     */
    private void updateChanged() {
        int pieceRemainNum = 0;
        for (Character pos : charMapOnePiece.keySet()) {
            pieceRemainNum += charMapOnePiece.get(pos).getRemainNum();
        }
        // If the running total and the per-colour counts disagree, both are rebuilt from the grid,
        // counting every unfilled or wrong cell.
        if (remainNum != pieceRemainNum) {
            for (Character pos : charMapOnePiece.keySet())
                charMapOnePiece.get(pos).clearRemainNum();
            remainNum = 0;
            for (int i = 0; i < bmpHeight; i++)
                for (int j = 0; j < bmpWidth; j++) {
                    if (!fills[i][j] || errors[i][j]) {
                        remainNum++;
                        charMapOnePiece.get(pieces[i][j]).addRemainNum();
                    }
                }
        }
        if (crossStitchListener != null) {
            if (errorNum > 0)
                crossStitchListener.showMistakeView(errorNum);
            else {
                // 80 remaining cells show the count and 150 hide it.
                if (remainNum <= 100) {
                    crossStitchListener.showRemainView(remainNum);
                } else {
                    crossStitchListener.hideRemainView();
                }
                crossStitchListener.hideMistakeView();
            }
        }
        // Remaining going from 500 to 420 and errors from 0 to 25 make 80 + 25 = 105, so the game
        // is saved, the preview cover refreshed and both baselines moved.
        if (Math.abs(preRemainNum - remainNum) + Math.abs(preErrorNum - errorNum) > 100) {
            crossStitchListener.save();
            preViewListener.updateCover(pieces, fills, errors, errorPieces, charMapOnePiece);
            preRemainNum = remainNum;
            preErrorNum = errorNum;
        }

    }

    /**
     * Bound to the looper of the thread that creates the view; message 1 reports the state as it
     * is at delivery time.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (crossStitchListener != null) {
                        crossStitchListener.updateState(state);
                    }
                    break;
            }
        }
    };

    /**
     * Scrolls to the first wrong cell in row-major order; with none left, it resets the error
     * counters and hides the mistake view.
     */
    public void moveToMistake() {
        for (int i = 0; i < bmpHeight; i++)
            for (int j = 0; j < bmpWidth; j++) {
                if (errors[i][j]) {
                    moveTo(i, j);
                    return;
                }
            }
        errorNum = 0;
        preErrorNum = 0;
        crossStitchListener.hideMistakeView();
    }

    /**
     * Scrolls to the first cell still to do, either unfilled or wrong; with none left, it resets
     * the remaining counters and hides the remaining view.
     */
    public void moveToRemain() {
        for (int i = 0; i < bmpHeight; i++)
            for (int j = 0; j < bmpWidth; j++) {
                if (!fills[i][j] || errors[i][j]) {
                    moveTo(i, j);
                    return;
                }
            }
        remainNum = 0;
        preRemainNum = 0;
        crossStitchListener.hideRemainView();
    }

    /**
     * Animates the offset over 500 ms so the cell is centred, or the grid edge aligned when the
     * cell is too near that edge. With 36 px cells, a 1080 px view and 60 columns, column 40 has
     * target 1458 and 20 * 36 - 18 = 702 > 540 px to its right, so nextX = 540 - 1458 = -918;
     * column 50 has only 342 px, so the right edge is aligned at 1080 - 2160 = -1080.
     */
    private void moveTo(int row, int column) {
        int targetX = column * charCellSize + charCellSize/2;
        int targetY = row * charCellSize + charCellSize/2;
        int nextX = targetX < viewWidth / 2 ? 0 :
                (bmpWidth - column) * charCellSize - charCellSize/2 > viewWidth / 2 ?
                        viewWidth / 2 - targetX : viewWidth - bmpWidth * charCellSize;
        int nextY = targetY < viewHeight / 2 ? 0 :
                (bmpHeight - row) * charCellSize - charCellSize/2 > viewHeight / 2 ?
                        viewHeight / 2 - targetY : viewHeight - bmpHeight * charCellSize;
        final int interX = nextX - offsetX;
        final int interY = nextY - offsetY;
        // The value runs from 1 to 0, so the offset starts at its current value and ends exactly
        // on the target; each frame does a full refreshView.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        final int finalNextX = nextX;
        final int finalNextY = nextY;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                offsetX = finalNextX - (int) (interX * percent);
                offsetY = finalNextY - (int) (interY * percent);
                refreshView();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Returns to the preview with a zoom-out animation from the current state's cell size.
     */
    public void zoom() {
        int cellSize;
        if (state == 1) {
            cellSize = normalCharCellSize;
        } else {
            cellSize = largeCharCellSize;
        }
        // editBmp still holds the large-cell frame, which the next zoomin would otherwise animate
        // in as if it were at normal size.
        if (state == 2) {
            // 使下次放大时重新计算偏移
            lastMaxRow = 0;
            lastMinRow = 0;
        }
        state = 0;
        preAnim(cellSize);
        refreshView();
        invalidate();
        if (crossStitchListener != null) {
            crossStitchListener.updateState(state);
        }

    }


    /**
     * Last zoom-in or zoom-out animation; zoomin and zoomout cancel it if it is still running.
     */
    private ValueAnimator valueAnimator;

    /**
     * Zooms in one step: from the preview to normal cells, or from normal to large cells around
     * the view centre; large cells stay as they are.
     */
    public void zoomin() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (state == 0) {
            state = 1;
            charCellSize = normalCharCellSize;
            preAnim(normalCharCellSize);
            // Zeroed row bounds mean there is no usable normal-size frame, so the view is centred
            // on the picture and rendered afresh; otherwise the last normal-size frame is animated
            // in directly.
            if (lastMinRow == 0 && lastMaxRow == 0) {
                // Maps the view centre through the preview into grid pixels; a 1080 px view with
                // bmpLeftInView 0, scale 18 and 36 px cells gives 540 - 2 * 540 = -540.
                offsetX = (int) (editBmp.getWidth() / 2 - charCellSize / scale * (editBmp.getWidth() / 2 - bmpLeftInView));
                offsetY = (int) (editBmp.getHeight() / 2 - charCellSize / scale * (editBmp.getHeight() / 2 - bmpTopInView));
                offsetX = Math.min(0, Math.max(offsetX, viewWidth - bmpWidth * charCellSize));
                offsetY = Math.min(0, Math.max(offsetY, viewHeight - bmpHeight * charCellSize));
                refreshView();
            } else {
                crossStitchListener.onPreviewToggled(false);
                animZoom(true);
                preViewListener.onMove(lastMinRow, lastMinColumn, lastMaxRow, lastMaxColumn);
            }
        } else if (state == 1) {
            state = 2;
            charCellSize = largeCharCellSize;
            // Keeps the view centre fixed: offset -540 on a 1080 px view with 60 / 36 scaling
            // gives -540 - (2 / 3) * 1080 = -1260, bringing grid pixel 1800 (formerly 1080) to x =
            // 540.
            offsetX = (int) (offsetX - (charCellSize / (float) normalCharCellSize - 1) * (getWidth() / 2 - offsetX));
            offsetY = (int) (offsetY - (charCellSize / (float) normalCharCellSize - 1) * (getHeight() / 2 - offsetY));
            refreshView();
        }
        if (crossStitchListener != null) {
            crossStitchListener.updateState(state);
        }

    }

    /**
     * Zooms out one step; from normal cells it goes to the preview through zoom, and in the
     * preview it does nothing.
     */
    public void zoomout() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (state == 2) {
            state = 1;
            charCellSize = normalCharCellSize;
            offsetX = (int) (offsetX - (charCellSize / (float) largeCharCellSize - 1) * (getWidth() / 2 - offsetX));
            offsetY = (int) (offsetY - (charCellSize / (float) largeCharCellSize - 1) * (getHeight() / 2 - offsetY));
            offsetX = Math.min(0, Math.max(offsetX, viewWidth - bmpWidth * charCellSize));
            offsetY = Math.min(0, Math.max(offsetY, viewHeight - bmpHeight * charCellSize));
            refreshView();
            if (crossStitchListener != null) {
                crossStitchListener.updateState(state);
            }
        } else if (state == 1) {
            zoom();
        }
    }

    /**
     * Snapshot of the whole puzzle and view position, with protect colours asked from the
     * listener.
     */
    public com.zalradex.crossstitch.model.CrossStitch getData() {
        return new com.zalradex.crossstitch.model.CrossStitch(pieces, fills, errors, errorPieces, state, offsetX,
                offsetY, remainNum, errorNum, charPos, crossStitchListener.getProtectColors(),
                orderList, charMapOnePiece);
    }

    public void update(com.zalradex.crossstitch.model.CrossStitch stitch) {
        stitch.updateProgress(fills, errors, errorPieces, state, offsetX, offsetY,
                remainNum, errorNum, charPos, crossStitchListener.getProtectColors(),
                orderList, charMapOnePiece);
    }

    /**
     * Renders only the filled cells, each as outline plus colour, at viewWidth / bmpWidth + 1
     * pixels per cell, so 1080 / 60 + 1 = 19 gives a 1140 px wide bitmap; unfilled cells stay
     * transparent.
     */
    public Bitmap getFillBitmap() {
        Bitmap answer;
        Canvas previewCanvas;
        Rect rectF;
        int cellSize;
        if (remainNum <= 0) {
            cellSize = viewWidth / bmpWidth + 1;
            answer = Bitmap.createBitmap(cellSize * bmpWidth, cellSize * bmpHeight, Config.ARGB_8888);
            previewCanvas = new Canvas(answer);
            previewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            rectF = new Rect();
        } else {
            cellSize = viewWidth / bmpWidth + 1;
            answer = Bitmap.createBitmap(cellSize * bmpWidth, cellSize * bmpHeight, Config.ARGB_8888);
            previewCanvas = new Canvas(answer);
            previewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            rectF = new Rect();
        }
        // 填图标注
        for (int i = 0, top = 0; i < bmpHeight; ++i, top += cellSize)
            for (int j = 0, left = 0; j < bmpWidth; ++j, left += cellSize)
                if (fills[i][j]) {
                    // 如果已填满，画色块
                    rectF.set(left, top, left + cellSize, top + cellSize);
                    previewCanvas.drawBitmap(blankOutlineBmp, cellBlankRect, rectF, cellBlankPaint);
                    if (errors[i][j]) {
                        previewCanvas.drawBitmap(charMapOnePiece.get(errorPieces[i][j]).getBitmap(), cellBlankRect,
                                rectF, cellBlankPaint);
                    } else {
                        previewCanvas.drawBitmap(charMapOnePiece.get(pieces[i][j]).getBitmap(), cellBlankRect,
                                rectF, cellBlankPaint);
                    }
                }
        return answer;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isPreviewMode() {
        return state == 0;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setCrossStitchListener(CrossStitchListener listener) {
        this.crossStitchListener = listener;
    }

    public void setPreViewListener(PreViewListener preViewListener) {
        this.preViewListener = preViewListener;
    }

    /**
     * Only arms the animation; refreshView or updateViewport starts animZoom once the target frame
     * exists, using cellSize as the zoomed cell size.
     */
    private void preAnim(int cellSize) {
        isAnim = true;
        animCellSize = cellSize;
    }

    /**
     * Recreates the buffer when it is missing or its height differs from editBmp, and otherwise
     * just clears it.
     */
    private void initPreviewBmp() {
        if (previewBmp == null || previewBmp.getHeight() != editBmp.getHeight()) {
            if (previewBmp != null) {
                previewBmp.recycle();
                previewBmp = null;
            }
            previewBmp = Bitmap.createBitmap(editBmp.getWidth(), editBmp.getHeight(), Config.ARGB_8888);
            previewCanvas = new Canvas(previewBmp);
        } else {
            previewCanvas.drawColor(0, Mode.CLEAR);
        }
        // The picture goes in faintly first, then the cover at full opacity, so finished cells
        // stand out.
        previewCanvas.drawBitmap(srcBmp, bmpSrcRect, bmpDrawRect, dimPaint);
        previewCanvas.drawBitmap(coverBmp, new Rect(0, 0, coverBmp.getWidth(), coverBmp.getHeight()), bmpDrawRect, cellBlankPaint);
    }

    /**
     * Moves between the preview framing and the zoomed frame over 350 ms; zooming in runs progress
     * from 1 to 0 and zooming out from 0 to 1. At 1, editBmp is invisible and shrunk onto its
     * footprint in the preview; at 0 it fills the view fully opaque while the preview is cropped
     * to that footprint, so the two images stay aligned.
     */
    public void animZoom(boolean in) {
        editBmpSrcRect.set(0, 0, editBmp.getWidth(), editBmp.getHeight());
        previewBmpDstRect.set(0, 0, editBmp.getWidth(), editBmp.getHeight());
        // Where editBmp's top-left falls in preview coordinates: -offsetX / animCellSize cells
        // times scale. An offset of -540 with 36 px cells, scale 18 and bmpLeftInView 0 gives 270.
        final float left = bmpLeftInView - offsetX * scale / animCellSize;
        final float top = bmpTopInView - offsetY * scale / animCellSize;
        valueAnimator = ValueAnimator.ofFloat(in ? 1 : 0, in ? 0 : 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = (float) animation.getAnimatedValue();
                // Pixels per cell, interpolated between the preview's scale and the zoomed cell
                // size.
                float tmpScale = (scale * process + animCellSize * (1 - process));
                float tmpLeft = left * process;
                float tmpTop = top * process;
                editBmpDstRect.set(tmpLeft, tmpTop, tmpLeft + editBmp.getWidth() * tmpScale / animCellSize,
                        tmpTop + editBmp.getHeight() * tmpScale / animCellSize);
                // previewScale goes from 0 to 1 as progress goes from 1 to 0, moving the crop from
                // the whole preview to editBmp's footprint.
                float previewScale = (animCellSize * (1 - process) / tmpScale);
                tmpLeft = left * previewScale;
                tmpTop = top * previewScale;

                previewBmpSrcRect.set((int) tmpLeft, (int) tmpTop,
                        (int) (tmpLeft + editBmp.getWidth() * scale / tmpScale),
                        (int) (tmpTop + editBmp.getHeight() * scale / tmpScale));
                editBmpPaint.setAlpha((int) (255 * (1 - process)));
                invalidate();
            }
        });
        valueAnimator.setDuration(350);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isAnim is cleared only at the end, so onDraw switches back to the plain path
                // once the frame is final.
                CrossStitchView.this.isAnim = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Recycles the bitmaps held by this view, including srcBmp, which can be the bitmap passed to
     * initFromBmp, and each colour's tinted bitmap; a recycled bitmap cannot be drawn again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (srcBmp != null) {
            srcBmp.recycle();
        }
        if (editBmp != null) {
            editBmp.recycle();
        }
        if (previewBmp != null) {
            previewBmp.recycle();
        }
        if (pattern != null) {
            pattern.recycle();
        }
        if (coverBmp != null) {
            coverBmp.recycle();
        }
        if (charMapOnePiece != null) {
            for (OnePiece piece : charMapOnePiece.values()) {
                if (piece.getBitmap()!=null) {
                    piece.getBitmap().recycle();
                }
            }
        }

    }

    /**
     * Callbacks from the view to the screen hosting it.
     */
    public interface CrossStitchListener {
        /**
         * Receives the zoom state: 0 for the preview, 1 for normal cells, 2 for large cells.
         */
        public void updateState(int state);

        /**
         * Largest offsetY a two-finger pan may leave, letting the grid sit that far down from the
         * view's top.
         */
        public int getTipViewBottom();

        public void showMistakeView(int num);

        public void hideMistakeView();

        public void hideRemainView();

        public void showRemainView(int remainNum);

        // 用于监听是否已完成此颜色
        public void finish(char position);

        // 用于监听是否未完成此颜色
        public void unfinish(char position);

        /**
         * Called by updateChanged once the remaining and error counts together have changed by
         * more than 100 since the last save.
         */
        public void save();

        public void disableRedo();

        public void enableRedo();

        public void enableUndoBtn();

        public void enableCutBtn();

        /**
         * True when the preview is rendered, false when the zoomed grid is.
         */
        public void onPreviewToggled(boolean isPreview);

        /**
         * Stored with the puzzle by getData and update.
         */
        public boolean[] getProtectColors();
    }
}
