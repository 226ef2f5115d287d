/*
 * Draws a numbered pixel grid and lets the user colour it. The host EditActivity first hands over
 * the squares (a list and a map keyed by row-major index), the grid width and height, the colour
 * blocks, the colour-to-number map and the minimum scale, then calls setSquareSize and
 * resetPosition before drawNum. One shared Matrix places the grid on screen: onTouchEvent changes
 * it for pan, pinch and tap-zoom, and onDraw reads it to paint only the visible squares. Fills go
 * through fillColorToSameArea, which keeps per-number painted counts, reports progress to the
 * activity and logs undo steps. When every number is complete, a worker thread posts zoom-out
 * steps to a Handler that applies them to the same matrix.
 */
package com.obtetro.sandboxdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.bean.ColorBlockBean;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pixel grid view that draws numbered squares and handles filling, zooming and panning.
 */
@SuppressLint("AppCompatCustomView")
public class NumView extends ImageView {
  /**
   * Read from the application in the constructor. When it is 1, continuous fill after the first
   * square only accepts squares whose number equals clickNum; any other value lets it pass squares
   * of any number.
   */
  private int android_continuous_mode = 1;

  // -1 idle, 0 single touch, 1 pinch zoom, 2 drag
  private int actionMode = -1;
  /**
   * The same squares twice: the list serves the whole-grid passes in finishAllColor and
   * setNewColor, and the map serves lookups by index i + j * width.
   */
  private ArrayList<ColorBean> mColorBeanArrayList;
  private HashMap<Integer, ColorBean> mColorBeanHashMap;

  /**
   * Both maps are keyed by colour number from 1 to n, filled by calculateGrayLevelTotalCount. The
   * paint count only includes squares holding their original colour.
   */
  private HashMap<Integer, Integer> perColorTotalCount;
  private HashMap<Integer, Integer> perColorPaintCount;
  /**
   * Entry i describes colour number i + 1 and supplies its total square count.
   */
  private ArrayList<ColorBlockBean> colorBlockBeanArrayList;

  /**
   * Last touch point of the current gesture. It is also the pivot for the finish animation when
   * both values are positive.
   */
  private float oldX;
  private float oldY;
  private float newX;
  private float newY;
  /**
   * Per-move drag delta in screen pixels.
   */
  private float translationX;
  private float translationY;

  /**
   * Pointer spacing for pinch zoom. Each applied step divides the new spacing by preDistance.
   */
  private float distance;
  private float preDistance;
  /**
   * Set in setSquareSize. At maxScale a square is deviceWidth / 6 pixels wide, and at
   * alphaMaxScale it is deviceWidth / 10. minScale comes from the host.
   */
  private float maxScale;
  private float alphaMaxScale;
  private float minScale;
  /**
   * Maps the unscaled grid to screen pixels. The same instance is shared with ScaleAnimHandler, so
   * it must stay one object and be changed only in place.
   */
  private Matrix drawMatrix;
  /**
   * Looks up a colour value and returns its number. setNewColor uses it to mark the squares of the
   * chosen colour.
   */
  private SparseIntArray colorMapSparseIntArray;
  private boolean doOnce;
  private EditActivity mActivity;
  /**
   * Down time of the gesture, used to detect the long press that starts continuous fill.
   */
  private long lastDownTime;
  /**
   * Translation applied by resetPosition so that the grid is centred at minScale.
   */
  private float xOffset;
  private float yOffset;
  private float textScale;
  /**
   * On-screen side of one square. It is recomputed as initSquareSize times the matrix X scale
   * after every matrix change.
   */
  private float squareSize;
  private float initSquareSize;
  private Paint.FontMetricsInt fontMetrics;
  private int height;
  private int width;
  /**
   * The colour number currently selected. It must be a key of both count maps before setCount
   * runs.
   */
  private int clickNum = -1;
  private int squareTextBorderColor = getResources().getColor(R.color.square_text_border_color);
  private int squareNoTextBorderColor = getResources().getColor(R.color.square_no_text_border_color);
  /**
   * Pivot for pinch and the finish animation. ScaleAnimHandler holds this same object, so the
   * values assigned here are the ones it scales around.
   */
  private PointF mid = new PointF();
  private float strokeWidth = 1;
  private int newColor;
  private TextPaint textPaint;
  private Canvas numCanvas;
  private Bitmap numBitmap;
  /**
   * Set by a long press and cleared by a second finger or the end of the gesture. While set,
   * dragging fills squares instead of panning.
   */
  private boolean isContinuousFillMode;
  /**
   * Reset on each ACTION_DOWN, so a single tap or drag calls errorPaint at most once.
   */
  private boolean isErrorPointFilled;
  private int colorFinishTotalCount;
  private Paint clearPaint;
  /**
   * Eraser mode: when set, fills turn squares back to white instead of painting them.
   */
  private boolean isClearColor;
  private Handler mHandler = new Handler();
  /**
   * The target frame that checkBorderWhenTranslate pulls the mapped grid back to.
   */
  private RectF localRectF;
  /**
   * Counts the squares handled since ACTION_DOWN. Once it is above zero, continuous fill only
   * passes squares that satisfy the stricter gate.
   */
  private int fillCountOneTime = 0;
  private Paint squareFillPaint;
  private Paint squareStrokePaint;
  private Paint refreshPaint;
  private Paint mBoarderPaint;
  private Paint shadePaint;
  private Paint drawPaint;
  /**
   * Starts true, so loading an already finished picture does not play the finish animation. The
   * first touch down clears it.
   */
  private boolean isPaintingAlreadyDone = true;
  /**
   * Correct fills made in continuous mode and in single-tap mode, counted separately for the
   * activity.
   */
  private int continuoursColorCount;
  /**
   * The Y translation recorded by the first resetPosition. Hit-testing uses it in place of larger
   * positive translations.
   */
  private int initOffsetY;
  /**
   * -1 until the first onDraw records the scale. A tap made at exactly this scale zooms in instead
   * of filling. The check methods overwrite it when a step would fall below minScale.
   */
  private float mViewInitialScale = -1;
  // squares smaller than this are drawn without numbers
  private float numShowSquareSize;
  /**
   * Screen centre, used as the pivot for the programmatic zooms.
   */
  private float centerX;
  private float centerY;
  private ScaleAnimHandler mScaleAnimHandler;
  private int deviceWidth;
  private int singleColorCount;
  // changed squares as {index, colour before, colour after}
  private ArrayList<int[]> undoList = new ArrayList<>();
  private ArrayList<int[]> redoList = new ArrayList<>();


  public NumView(Context context) {
    this(context, null);
  }

  public NumView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The context must be an EditActivity, or the cast throws. initPaint must run before initTools,
   * because initTools hands the drawMatrix created in initPaint to the handler.
   */
  public NumView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mActivity = (EditActivity) context;
    deviceWidth = Utils.getDeviceWidth();
    // Integer division: on a 1080-pixel-wide screen this gives 54, and squares at or below 54
    // pixels are not drawn by onDraw.
    numShowSquareSize =  deviceWidth / 20;
    initPaint();
    initTools();
    android_continuous_mode = SandBoxDemoApplication.getInstance().getAndroid_continuous_mode();
  }

  /**
   * Draws only the squares that are currently visible on screen.
   */
  private void calculateAndFill(Canvas canvas) {
    int startX = 0;
    int endX = 0;
    int startY = 0;
    int endY = 0;
    // A negative translation means the grid is scrolled left or up, so the first visible column is
    // |transX| / squareSize. For example, transX = -250 and squareSize = 50 give startX = 5.
    float transX = getScaleMatrixTransX(drawMatrix);
    float transY = getScaleMatrixTransY(drawMatrix);
    if (transX <= 0) {
      startX = ((int) (Math.abs(transX) / squareSize));
    }
    // Two extra columns cover partly visible squares at both ends. With a 1080-pixel screen and
    // squareSize 50, endX = int(5 + 21.6 + 2) = 28, clamped to the grid width.
    endX = ((int) (startX + Utils.getDeviceWidth() / squareSize + 2));
    if (endX >= width) {
      endX = width;
    }

    if (transY <= 0) {
      startY = ((int) (Math.abs(transY) / squareSize));
    }
    endY = ((int) (startY + Utils.getDeviceHeight() / squareSize + 2));
    if (endY >= height) {
      endY = height;
    }

    // Numbers are drawn at half the square size, so they scale with zoom.
    textPaint.setTextSize(squareSize / 2);
    for (int j = startY; j < endY; j++) {
      for (int i = startX; i < endX; i++) {
        float left = transX + i * squareSize;
        float top = transY + j * squareSize;
        // Row-major index, the same formula as getShapeIndex and the map keys.
        int index = i + j * width;
        ColorBean colorBean = mColorBeanHashMap.get(index);
        if (colorBean != null) {
          // A transparent or white draw color means the square is unfilled, so it gets a border,
          // its number, and a shade if its number is the selected one.
          if (colorBean.getDrawColor() == Color.TRANSPARENT
              || colorBean.getDrawColor() == Color.WHITE) {
            drawRectBorder2(colorBean, canvas, left, top);
            drawRectText2(String.valueOf(index), colorBean, canvas,
                left + squareSize / 2, top + squareSize / 2);
            if (colorBean.isClick()) {
              drawRectShade(canvas, left, top);
            }
          } else {
            drawColorRect(colorBean, canvas, left, top);
            // A fill that differs from the original (a half-transparent wrong mark) keeps its
            // border and number on top, so the square still shows which number it needs.
            if (colorBean.getDrawColor() != colorBean.getOriginalColor()) {
              drawRectBorder2(colorBean, canvas, left, top);
              drawRectText2(String.valueOf(index), colorBean, canvas,
                  left + squareSize / 2, top + squareSize / 2);
            }
          }
        }
      }
    }
  }

  /**
   * Passes the screen point straight to fillColorToSameArea, which does the hit test.
   */
  private void changeClickXAndY(int clickX, int clickY) {
      fillColorToSameArea(clickX, clickY);
  }

  /**
   * The number argument is not read; it always recounts all colours.
   */
  private void changeNum(int clickNum) {
    changePerColorNum();
  }

  /**
   * Updates the finish state of every color and starts the finish animation once all are done.
   */
  private void changePerColorNum() {
    colorFinishTotalCount = 0;
    // Walks the keys 1 to n. Both maps must have been filled by calculateGrayLevelTotalCount, or
    // unboxing a missing key throws.
    for (int i = 0; i < perColorPaintCount.size(); i++) {
      if (perColorPaintCount.get(i + 1).intValue() == perColorTotalCount.get(i + 1).intValue()) {
        mActivity.changeFinishState(i + 1, true);
        colorFinishTotalCount++;
      } else {
        mActivity.changeFinishState(i + 1, false);
      }
    }
    // The finish path runs only when every number is complete and a touch has happened since
    // loading; otherwise the activity is told the picture is unfinished.
    if (colorFinishTotalCount == perColorPaintCount.size() && !isPaintingAlreadyDone) {
      // Within one 0.98 step of the minimum scale, as at the initial scale, there is nothing to
      // animate, so the finish flag shows at once.
      if (checkMaxAndMin(0.98f, 1)) {
        mActivity.showFinishWorkFlag();
      } else {
        // Zooms out around the last touch point if there was one, otherwise around the view
        // centre.
        if (oldX > 0 && oldY > 0) {
          mid.x = oldX;
          mid.y = oldY;
        } else {
          mid.x = (getWidth() / 2);
          mid.y = (getHeight() / 2);
        }
        translationX = getWidth() / 2 - getMatrixTransX(drawMatrix);
        translationY = getHeight() / 2 - getMatrixTransY(drawMatrix);
        // Each message scales by 0.98. From scale 2.0 down to a minScale of 1.0, the step count n
        // follows from 2 × 0.98^n < 1, which is about 35 steps of at least 10 ms each.
        ScaleAnimRunnable scaleAnimRunnable = new ScaleAnimRunnable(mScaleAnimHandler,0.98f, true);
        Thread thread = new Thread(scaleAnimRunnable);
        thread.start();
      }
    } else {
      mActivity.setNotFinishState();
    }
  }

  private void checkBorderWhenTranslate() {
    // Built lazily in case the pan or zoom happens before resetPosition has set it.
    if (localRectF == null) {
      localRectF = new RectF(xOffset, yOffset, xOffset + deviceWidth, yOffset + deviceWidth);
    }
    float deltaX = 0.0f;
    float deltaY = 0.0f;
    // The unscaled grid is treated as a deviceWidth square. For example, a mapped left edge of 60
    // against a frame left of 40 gives deltaX = -20, which slides the grid back to the frame edge.
    RectF matrixRectF = getMatrixRectF(drawMatrix);
    // Each edge is pushed back toward localRectF, the square of side deviceWidth at the initial
    // offsets. When both opposite edges are out, the bottom or right correction wins, because it
    // is assigned last.
    if (matrixRectF.top > localRectF.top) {
      deltaY = -(matrixRectF.top - localRectF.top);
    }

    if (matrixRectF.bottom < localRectF.bottom) {
      deltaY = localRectF.bottom - matrixRectF.bottom;
    }

    if (matrixRectF.left > localRectF.left) {
      deltaX = -(matrixRectF.left - localRectF.left);
    }

    if (matrixRectF.right < localRectF.right) {
      deltaX = localRectF.right - matrixRectF.right;
    }
    // One correction is applied after all four edge checks, so the matrix moves at most once per
    // call.
    drawMatrix.postTranslate(deltaX, deltaY);
  }

  /**
   * Returns true when the current scale times scaleX would exceed maxScale × factor. Called with
   * scaleX = maxScale × 0.7, it is true exactly when the current scale is above 1 / 0.7 ≈ 1.43,
   * whatever maxScale is.
   */
  private boolean checkMax(float scaleX, float factor) {
    if (getScaleMatrixScaleX(drawMatrix) * scaleX > maxScale * factor) {
      if (getScaleMatrixScaleX(drawMatrix) * scaleX < this.minScale) {
        mViewInitialScale = getScaleMatrixScaleX(drawMatrix);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns false only when the current scale times scaleX stays within [minScale, maxScale ×
   * factor]. For example, at scale 1.0 with minScale 1.0 and a 0.98 step, 0.98 falls below
   * minScale, so it returns true and records 1.0 as mViewInitialScale.
   */
  private boolean checkMaxAndMin(float scaleX, float factor) {
    if (getScaleMatrixScaleX(drawMatrix) * scaleX <= maxScale * factor
        && getScaleMatrixScaleX(drawMatrix) * scaleX >= this.minScale) {
      return false;
    } else {
      if (getScaleMatrixScaleX(drawMatrix) * scaleX < this.minScale) {
        mViewInitialScale = getScaleMatrixScaleX(drawMatrix);
      }
      return true;
    }
  }

  private boolean checkMin(float scaleX, float factor) {
    // Returns true when the next scale would fall below minScale. The factor argument is not used.
    if (getScaleMatrixScaleX(drawMatrix) * scaleX < minScale) {
      if (getScaleMatrixScaleX(drawMatrix) * scaleX < this.minScale) {
        mViewInitialScale = getScaleMatrixScaleX(drawMatrix);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Paints the square's rectangle white on the offscreen numCanvas.
   */
  private void clearRect(ColorBean colorBean) {
    clearPaint.setColor(Color.WHITE);
    clearPaint.setStyle(Paint.Style.FILL);
    numCanvas.drawRect(colorBean.getColorRect(), clearPaint);
  }

  /**
   * Offscreen counterpart of the visible-square drawing. It skips white and transparent squares,
   * which count as empty.
   */
  private void drawColorRect(ColorBean bean) {
    if (bean.getDrawColor() != Color.WHITE && bean.getDrawColor() != Color.TRANSPARENT) {
      drawPaint.setColor(bean.getDrawColor());
      numCanvas.drawRect(bean.getColorRect(), drawPaint);
    }
  }

  // Uses float coordinates on the given canvas
  private void drawColorRect(ColorBean bean, Canvas canvas, float left, float top) {
    // drawPaint is shared across squares, so its colour is set again on every call.
    drawPaint.setColor(bean.getDrawColor());
    canvas.drawRect(left, top, left + squareSize, top + squareSize, drawPaint);
  }

  /**
   * Numbered squares get a full stroke rectangle. For number-0 squares each side is drawn
   * separately: in the border colour when that side's getColorNum value is 0, otherwise with the
   * stroke paint, one pixel longer so that the lines meet at the corners.
   */
  private void drawRectBorder(ColorBean mBean) {
    if (mBean.getColorNum() == 0) {
      mBoarderPaint.setColor(squareNoTextBorderColor);
      if (mBean.getColorNumLeft() == 0) {
        numCanvas.drawLine(mBean.getColorRect().left, mBean.getColorRect().top,
            mBean.getColorRect().left, mBean.getColorRect().bottom, mBoarderPaint);
      } else {
        numCanvas.drawLine(mBean.getColorRect().left, mBean.getColorRect().top,
            mBean.getColorRect().left, mBean.getColorRect().bottom + 1,
            squareStrokePaint);
      }

      if (mBean.getColorNumRight() == 0) {
        numCanvas.drawLine(mBean.getColorRect().right, mBean.getColorRect().top,
            mBean.getColorRect().right, mBean.getColorRect().bottom, mBoarderPaint);
      } else {
        numCanvas.drawLine(mBean.getColorRect().right, mBean.getColorRect().top,
            mBean.getColorRect().right, mBean.getColorRect().bottom + 1, squareStrokePaint);
      }

      if (mBean.getColorNumTop() == 0) {
        numCanvas.drawLine(mBean.getColorRect().left, mBean.getColorRect().top,
            mBean.getColorRect().right, mBean.getColorRect().top, mBoarderPaint);
      } else {
        numCanvas.drawLine(mBean.getColorRect().left, mBean.getColorRect().top,
            mBean.getColorRect().right + 1, mBean.getColorRect().top, squareStrokePaint);
      }

      if (mBean.getColorNumBottom() == 0) {
        numCanvas.drawLine(mBean.getColorRect().left, mBean.getColorRect().bottom,
            mBean.getColorRect().right, mBean.getColorRect().bottom, mBoarderPaint);
      } else {
        numCanvas
            .drawLine(mBean.getColorRect().left, mBean.getColorRect().bottom,
                mBean.getColorRect().right + 1,
                mBean.getColorRect().bottom, squareStrokePaint);
      }
    } else {
      squareStrokePaint.setColor(squareTextBorderColor);
      numCanvas.drawRect(mBean.getColorRect(), squareStrokePaint);
    }
  }

  // Uses float coordinates on the given canvas
  private void drawRectBorder2(ColorBean mBean, Canvas mCanvas, float left, float top) {
    // Same edge rules as drawRectBorder, but squares are placed by the given left and top plus the
    // current squareSize instead of by the bean's stored rectangle.
    if (mBean.getColorNum() == 0) {
      mBoarderPaint.setColor(squareNoTextBorderColor);
      if (mBean.getColorNumLeft() == 0) {
        mCanvas.drawLine(left, top, left, top + squareSize, mBoarderPaint);
      } else {
        mCanvas.drawLine(left, top, left, top + squareSize + 1,
            squareStrokePaint);
      }

      if (mBean.getColorNumRight() == 0) {
        mCanvas
            .drawLine(left + squareSize, top, left + squareSize, top + squareSize, mBoarderPaint);
      } else {
        mCanvas
            .drawLine(left + squareSize, top, left + squareSize, top + squareSize + 1,
                squareStrokePaint);
      }

      if (mBean.getColorNumTop() == 0) {
        mCanvas.drawLine(left, top, left + squareSize, top, mBoarderPaint);
      } else {
        mCanvas.drawLine(left, top, left + squareSize + 1, top, squareStrokePaint);
      }

      if (mBean.getColorNumBottom() == 0) {
        mCanvas
            .drawLine(left, top + squareSize, left + squareSize, top + squareSize, mBoarderPaint);
      } else {
        mCanvas
            .drawLine(left, top + squareSize, left + squareSize + 1, top + squareSize,
                squareStrokePaint);
      }
    } else {
      squareStrokePaint.setColor(squareTextBorderColor);
      mCanvas.drawRect(left, top, left + squareSize, top + squareSize, squareStrokePaint);
    }
  }


  /**
   * Grey fill at alpha 155, laid over unfilled squares of the selected number.
   */
  private void drawRectShade(Canvas canvas, float left, float top) {
    canvas.drawRect(left, top, left + squareSize, top + squareSize, shadePaint);
  }

  /**
   * Offscreen variant: it shades only squares whose number equals clickNum.
   */
  private void drawRectShade(ColorBean mBean) {
    if (mBean.getColorNum() == clickNum) {
      numCanvas.drawRect(mBean.getColorRect(), shadePaint);
    }
  }

  private void drawRectText2(String text, ColorBean colorBean, Canvas canvas, float left,
      float top) {
    int colorNumber = colorBean.getColorNum();
    // Number 0 marks squares that need no colour, so no text is drawn for them.
    if (colorNumber != 0) {
      fontMetrics = textPaint.getFontMetricsInt();
      // The text is centred horizontally by the CENTER alignment set in initPaint. The baseline is
      // moved down by half the font's bottom-to-top span, so the digits sit near the square's
      // centre.
      canvas.drawText(String.valueOf(colorNumber), left,
          top + (fontMetrics.bottom - fontMetrics.top) / 2, textPaint);
    }
  }

  /**
   * Fills, clears or marks as wrong the square under the given touch point.
   */
  private void fillColorToSameArea(int clickX, int clickY) {
    // A point off the grid gives an index with no map entry, and the null check then skips it.
    int index = getShapeIndex(clickX, clickY);
    if (mColorBeanHashMap.get(index) != null) {
      ColorBean colorBean = mColorBeanHashMap.get(index);
      // oldColor is compared after all branches to decide whether an undo step is logged. The gate
      // that follows lets through the first square of a gesture, every single tap and every erase.
      // Later squares of a continuous drag pass only if they are numbered, hold neither their
      // original colour, newColor nor its half-transparent form, and, when android_continuous_mode
      // is 1, match clickNum.
      int oldColor = colorBean.getDrawColor();
      // in continuous mode only unfilled squares are handled after the first fill
      if (!(isContinuousFillMode && fillCountOneTime > 0 && !isClearColor)
          || (colorBean.getDrawColor() != colorBean.getOriginalColor()
          && colorBean.getDrawColor() != newColor
          && colorBean.getDrawColor() != transColorToHalfTransparent(newColor)
          && colorBean.getColorNum() != 0
          && ((android_continuous_mode != 1) || colorBean.getColorNum() == clickNum))) {
        // In eraser mode, squares that are already white or transparent are left untouched.
        if (isClearColor) {
          if (colorBean.getDrawColor() == Color.WHITE
              || colorBean.getDrawColor() == Color.TRANSPARENT) {
          } else {
            // only a square that held its correct colour was counted
            boolean wasCounted = colorBean.getDrawColor() == colorBean.getOriginalColor();
            colorBean.setDrawColor(Color.WHITE);
            // Only a numbered square that held its correct colour lowers the count, and the count
            // never goes below zero.
            if (colorBean.getColorNum() != 0 && wasCounted) {
              if (perColorPaintCount.get(colorBean.getColorNum()) > 0) {
                perColorPaintCount.put(colorBean.getColorNum(),
                    perColorPaintCount.get(colorBean.getColorNum()) - 1);
                changeNum(mColorBeanHashMap.get(index).getColorNum());
                setCount();
                changePerColorNum();
              }
            }
            // The activity is told about the changed index.
            mActivity.syncPixelViewBehavior(0, index);
          }
        } else if (colorBean.getColorNum() != 0
            && (colorBean.getDrawColor() != colorBean.getOriginalColor())) {
          if (colorBean.getColorNum() == 0) {
            if (colorBean.getDrawColor()
                == transColorToHalfTransparent(newColor)) {
              colorBean.setDrawColor(Color.WHITE);
            } else {
              colorBean.setDrawColor(
                  transColorToHalfTransparent(newColor));
            }
          } else if (colorBean.getDrawColor() != Color.TRANSPARENT
              && colorBean.getDrawColor() != Color.WHITE) {
            // Reached for numbered squares that do not hold their original colour but hold some
            // other fill, normally a wrong mark left by an earlier tap.
            if (colorBean.getDrawColor() != colorBean.getOriginalColor()) {
              // Tapping with the right number replaces the wrong mark with the true colour and
              // counts one more painted square.
              if (colorBean.getColorNum() == clickNum) {
                colorBean.setDrawColor(newColor);
                perColorPaintCount.put(colorBean.getColorNum(),
                    perColorPaintCount.get(colorBean.getColorNum()) + 1);
                changeNum(colorBean.getColorNum());
                setCount();
                mActivity.changeSaveState();
                changePerColorNum();
              } else if (colorBean.getDrawColor()
                  == transColorToHalfTransparent(newColor)) {
                // Tapping again with the same wrong colour toggles the mark back to white.
                colorBean.setDrawColor(Color.WHITE);
              } else {
                // Any other wrong colour replaces the old mark. errorPaint is raised at most once
                // per gesture, and never during continuous fill.
                if (!isErrorPointFilled
                    && !isContinuousFillMode) {
                  mActivity.errorPaint();
                  isErrorPointFilled = true;
                }
                colorBean.setDrawColor(
                    transColorToHalfTransparent(newColor));
              }
            } else {
              if (newColor != colorBean.getOriginalColor()) {
                if (perColorPaintCount.get(colorBean.getColorNum()) > 0) {
                  if (!isErrorPointFilled
                      && !isContinuousFillMode) {
                    mActivity.errorPaint();
                    isErrorPointFilled = true;
                  }
                  perColorPaintCount.put(colorBean.getColorNum(),
                      perColorPaintCount.get(colorBean.getColorNum()) - 1);
                  changeNum(mColorBeanHashMap.get(index).getColorNum());
                  setCount();
                  colorBean
                      .setDrawColor(
                          transColorToHalfTransparent(newColor));
                  changePerColorNum();
                }
              }
            }
          } else {
            // empty square
            if (colorBean.getColorNum() == clickNum) {
              // Empty square with the right number: it is filled, counted, and credited to the
              // continuous or single-tap total.
              colorBean.setDrawColor(newColor);
              perColorPaintCount.put(colorBean.getColorNum(),
                  perColorPaintCount.get(colorBean.getColorNum()) + 1);
              changeNum(colorBean.getColorNum());
              setCount();
              mActivity.changeSaveState();
              changePerColorNum();
              if(isContinuousFillMode){
                continuoursColorCount++;
              } else{
                singleColorCount++;
              }
            } else {
              // Empty square with another number: it gets a half-transparent mark of the chosen
              // colour, and the painted count is not changed.
              if (!isErrorPointFilled
                  && !isContinuousFillMode) {
                mActivity.errorPaint();
                isErrorPointFilled = true;
              }
              colorBean.setDrawColor(transColorToHalfTransparent(newColor));
              changeNum(colorBean.getColorNum());
              setCount();
              mActivity.changeSaveState();
              changePerColorNum();
            }
          }
          // Only squares that reached this branch count toward the gesture's fill total used by
          // the gate above.
          fillCountOneTime = fillCountOneTime + 1;
          mActivity.syncPixelViewBehavior(0, index);
        }
      }
      // Any change of colour, including an erase, becomes one undo step. A fresh change empties
      // the redo list, so redo only replays steps taken back since the last new edit.
      if (colorBean.getDrawColor() != oldColor) {
        undoList.add(new int[]{index, oldColor, colorBean.getDrawColor()});
        redoList.clear();
        changeUndoRedoState();
      }
    }
  }

  /**
   * Takes back (undo) or repeats (redo) the last change of a square, with its colour's count.
   */
  public void undoOrRedo(boolean undo) {
    // An empty list makes the call do nothing.
    ArrayList<int[]> from = undo ? undoList : redoList;
    if (from.isEmpty()) {
      return;
    }
    // The step moves to the opposite list, so calling the other direction next reverses it.
    int[] step = from.remove(from.size() - 1);
    (undo ? redoList : undoList).add(step);
    ColorBean colorBean = mColorBeanHashMap.get(step[0]);
    int color = undo ? step[1] : step[2];
    int original = colorBean.getOriginalColor();
    // The count goes up when the restored colour is the original and down when the current colour
    // is. For example, undoing a correct fill (original to white) subtracts 1.
    perColorPaintCount.put(colorBean.getColorNum(), perColorPaintCount.get(colorBean.getColorNum())
        + (color == original ? 1 : 0) - (colorBean.getDrawColor() == original ? 1 : 0));
    colorBean.setDrawColor(color);
    setCount();
    changePerColorNum();
    changeUndoRedoState();
    invalidate();
  }

  /**
   * Undo and redo are shown as available exactly when their lists are non-empty.
   */
  private void changeUndoRedoState() {
    mActivity.changeUndoImageAlpha(!undoList.isEmpty());
    mActivity.changeRedoImageAlpha(!redoList.isEmpty());
  }

  /**
   * Distance between the first two pointers.
   */
  private float getDistance(MotionEvent event) {
    // The event must carry at least two pointers.
    float x = event.getX(1) - event.getX(0);
    float y = event.getY(1) - event.getY(0);
    return (float) Math.sqrt(x * x + y * y);
  }

  private RectF getMatrixRectF(Matrix matrix) {
    // The grid is treated as a deviceWidth square before scaling, and the result is its current
    // on-screen bounds.
    RectF rect = new RectF();
    rect.set(0, 0, Utils.getDeviceWidth(), Utils.getDeviceWidth());
    matrix.mapRect(rect);
    return rect;
  }

  /**
   * Each getter copies the nine matrix values and returns one. The TransX/TransY pairs below read
   * the same entries as these.
   */
  private float getMatrixTransX(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MTRANS_X];
  }

  private float getMatrixTransY(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MTRANS_Y];
  }

  private float getScaleMatrixScaleX(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  private float getScaleMatrixScaleY(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MSCALE_Y];
  }

  private float getScaleMatrixTransX(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MTRANS_X];
  }

  private float getScaleMatrixTransY(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MTRANS_Y];
  }

  /**
   * Converts a screen point to a row-major index. For example, transX = -120, squareSize 40 and
   * clickX 100 give i = (120 + 100) / 40 = 5.
   */
  private int getShapeIndex(int clickX, int clickY) {
    int i = 0, j = 0;
    float transX = getScaleMatrixTransX(drawMatrix);
    float transY = getScaleMatrixTransY(drawMatrix);
    if (transX <= 0) {
      i = (int) ((Math.abs(transX) + clickX) / squareSize);
    } else {
      i = (int) ((clickX - transX) / squareSize);
    }

    if (transY <= 0) {
      j = (int) ((Math.abs(transY) + clickY) / squareSize);
    } else {
      // A positive Y translation below initOffsetY is used as is. At or beyond it, initOffsetY is
      // used, and jumpToNeedColorIndex follows the same rule.
      if (transY < initOffsetY) {
        j = (int) ((clickY - transY) / squareSize);
      } else {
        j = (int) ((clickY - initOffsetY) / squareSize);
      }
    }

    return width * j + i;
  }

  /**
   * Undoes translation and then scale. For example, clickX 300, translation 100 and scale 2 give
   * 100 grid units.
   */
  private int getTrueClickX(float clickX) {
    return (int) ((clickX - getScaleMatrixTransX(drawMatrix)) / getScaleMatrixScaleX(
        drawMatrix));
  }

  private int getTrueClickY(float clickY) {
    return (int) ((clickY - getScaleMatrixTransY(drawMatrix)) / getScaleMatrixScaleY(
        drawMatrix));
  }

  private void initPaint() {
    squareFillPaint = new Paint();
    squareFillPaint.setStyle(Paint.Style.FILL);
    squareFillPaint.setColor(Color.BLACK);
    squareFillPaint.setStrokeWidth(strokeWidth);

    squareStrokePaint = new Paint();
    squareStrokePaint.setStyle(Paint.Style.STROKE);
    squareStrokePaint.setColor(squareTextBorderColor);
    squareStrokePaint.setStrokeWidth(strokeWidth);

    mBoarderPaint = new Paint();
    mBoarderPaint.setStyle(Paint.Style.STROKE);
    mBoarderPaint.setColor(squareTextBorderColor);

    shadePaint = new Paint();
    shadePaint.setStyle(Paint.Style.FILL);
    shadePaint.setColor(Color.GRAY);
    shadePaint.setAlpha(155);

    drawPaint = new Paint();
    drawPaint.setStyle(Paint.Style.FILL);

    clearPaint = new Paint();
    clearPaint.setStyle(Paint.Style.FILL);
    clearPaint.setColor(Color.WHITE);

    refreshPaint = new Paint();
    refreshPaint.setStyle(Paint.Style.FILL);

    textPaint = new TextPaint();
    textPaint.setColor(Color.BLACK);
    textPaint.setDither(true);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // The number font is loaded from the app assets, so this file must be packaged there.
    textPaint.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "dinproregular.ttf"));

    // Both count maps and the matrix are created here, before any setter or initTools can use
    // them.
    perColorTotalCount = new HashMap<Integer, Integer>();
    perColorPaintCount = new HashMap<>();
    drawMatrix = new Matrix();
  }

  private void initTools() {
    // The handler is created on the constructing thread, so its messages run there, and it keeps
    // references to the same matrix and pivot objects as this view.
    mScaleAnimHandler = new ScaleAnimHandler( drawMatrix,this, mActivity, mid);
    centerX = deviceWidth / 2;
    centerY = Utils.getDeviceHeight() / 2;
  }

  private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY,
      long lastTime, long thisTime, long longPressTime) {
    // Movement is measured in unscaled grid units, so the pixel tolerance grows with zoom: at
    // scale 3, 10 units are 30 screen pixels.
    float offsetX = Math.abs(getTrueClickX(thisX) - getTrueClickX(lastX));
    float offsetY = Math.abs(getTrueClickY(thisY) - getTrueClickY(lastY));
    long intervalTime = thisTime - lastTime;
    // A long press is at least longPressTime ms with under 10 units of movement. It switches the
    // gesture into continuous fill.
    return offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime;
  }

  // Midpoint of the first two pointers
  private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }


  /**
   * Pushes the selected number's painted and total counts to the activity. The tip button stays
   * enabled until they are equal.
   */
  private void setCount() {
    mActivity.setFinishCount(perColorPaintCount.get(clickNum), perColorTotalCount.get(clickNum));
    if (perColorPaintCount.get(clickNum).intValue() == perColorTotalCount.get(clickNum).intValue()) {
      mActivity.changeTipButton(false);
    } else {
      mActivity.changeTipButton(true);
    }
  }

  /**
   * Keeps the RGB channels and sets alpha to 0xa0 (160). For example, 0xFF3366CC becomes
   * 0xA03366CC, which marks a wrong fill of that colour.
   */
  private int transColorToHalfTransparent(int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(0xa0, red, green, blue);
  }

  /**
   * Initializes the total and already painted square count of every color.
   */
  public void calculateGrayLevelTotalCount() {
    // Block i supplies the total for number i + 1. Every paint count starts at 0 before the scan.
    for (int i = 0; i < colorBlockBeanArrayList.size(); i++) {
      perColorTotalCount.put(i + 1, colorBlockBeanArrayList.get(i).getBlockCount());
      perColorPaintCount.put(i + 1, 0);
    }
    // Every index from 0 to width × height − 1 must be in the map, because each entry is read
    // without a null check.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        int index = i + j * width;
        // count squares already painted with their correct color
        if (mColorBeanHashMap.get(index).getDrawColor() != Color.TRANSPARENT
            && mColorBeanHashMap.get(index).getDrawColor() != Color.WHITE
            && mColorBeanHashMap.get(index).getOriginalColor() == mColorBeanHashMap
            .get(index).getDrawColor()
            && mColorBeanHashMap.get(index).getColorNum() != 0) {
          // A square counts only when it is numbered and its fill equals its original colour, so
          // wrong marks are excluded.
          perColorPaintCount
              .put(mColorBeanHashMap.get(index).getColorNum(),
                  perColorPaintCount.get(mColorBeanHashMap.get(index).getColorNum()) + 1);
        }
      }
    }
  }

  /**
   * Rebuilds the counts and then refreshes each number's finished state in the activity.
   */
  public void drawNum() {
    calculateGrayLevelTotalCount();
    changePerColorNum();
  }

  public boolean expandView() {
    // Zooms until a square is 1.8 times numShowSquareSize. For example, with numShowSquareSize 54
    // and squareSize 30, the ratio is 97.2 / 30 = 3.24.
    float ratio = numShowSquareSize * 1.8f / squareSize;
    drawMatrix.postScale(ratio, ratio,
        centerX,centerY);
    mActivity
        .changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix), ratio,
            centerX,centerY);
    checkBorderWhenTranslate();
    squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
    invalidate();
    mActivity.setCanExpand(false);
    return false;
  }

  /**
   * Sets every square to its original colour. The counts and finish states are not recomputed
   * here.
   */
  public void finishAllColor() {
    for (int i = 0; i < mColorBeanArrayList.size(); i++) {
      ColorBean colorBean = mColorBeanArrayList.get(i);
      if (colorBean != null) {
        colorBean.setDrawColor(colorBean.getOriginalColor());
      }
    }
    invalidate();
  }

  public void generateCanvas() {
    try {
      // An OutOfMemoryError while positioning is caught and ignored.
      resetPosition();
    } catch (OutOfMemoryError error) {
    }
  }

  public int getContinuousColorCount() {
    return continuoursColorCount;
  }

  public int getSingleColorCount() {
    return singleColorCount;
  }

  public float getTextScale() {
    return textScale;
  }

  /**
   * Zooms in if needed and centers the first unfinished square of the selected color.
   */
  public void jumpToNeedColorIndex() {
    // The column index is the outer loop, so the first match is in the leftmost column that has
    // one, topmost within it.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        int index = i + j * width;
        ColorBean colorBean = mColorBeanHashMap.get(index);
        if (colorBean != null) {
          if (colorBean.getColorNum() == clickNum &&
              colorBean.getDrawColor() != colorBean.getOriginalColor()) {

            // If numbers are hidden, it first zooms as expandView does, so the target square
            // becomes readable.
            if (squareSize < numShowSquareSize) {
              float ratio = numShowSquareSize * 1.8f / squareSize;
              drawMatrix.postScale(ratio, ratio,
                  centerX, centerY);
              mActivity
                  .changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix),
                      ratio,
                      centerX, centerY);
              checkBorderWhenTranslate();
              squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
            }

            // The square's offset inside the grid at the current size; the same translation rules
            // as getShapeIndex then turn it into screen coordinates.
            float xIndex = index % width;
            float left = xIndex * squareSize;
            float yIndex = index / width;
            float top = yIndex * squareSize;
            float nowLeft, nowTop;
            float transX = getScaleMatrixTransX(drawMatrix);
            float transY = getScaleMatrixTransY(drawMatrix);
            if (transX <= 0) {
              nowLeft = left - Math.abs(transX);
            } else {
              nowLeft = left + transX;
            }
            if (transY <= 0) {
              nowTop = top - Math.abs(transY);
            } else {
              if (transY < initOffsetY) {
                nowTop = top + transY;
              } else {
                nowTop = top + initOffsetY;
              }
            }
            // Both branches equal the centre minus the square's position, which moves its top-left
            // corner to the screen centre. checkBorderWhenTranslate may then pull it back at the
            // grid edges.
            float offsetX, offsetY;
            if (nowLeft >= centerX) {
              offsetX = -(nowLeft - centerX);
            } else {
              offsetX = centerX - nowLeft;
            }

            if (nowTop >= centerY) {
              offsetY = -(nowTop - centerY);
            } else {
              offsetY = centerY - nowTop;
            }

            drawMatrix.postTranslate(offsetX, offsetY);

            // Reports the same shift that was applied to the matrix.
            mActivity.changePosition(offsetX, offsetY);
            checkBorderWhenTranslate();
            invalidate();
            mActivity.changeTipCountNum();
            mActivity.setCanExpand(false);
            return;
          }
        }
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mColorBeanHashMap != null) {
      // At or below numShowSquareSize no squares are drawn here, so a zoomed-out grid shows only
      // what the ImageView itself draws.
      if (squareSize > numShowSquareSize) {
        calculateAndFill(canvas);
      }
    }
    // The first draw records the starting scale for the tap-to-zoom check.
    if (mViewInitialScale == -1) {
      mViewInitialScale = getScaleMatrixScaleX(drawMatrix);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Masking drops the pointer index bits, so secondary finger events match the POINTER cases.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // Starts a single-finger gesture: per-gesture error and fill tracking reset, and the
        // finish animation becomes possible.
        actionMode = 0;
        oldX = event.getX();
        oldY = event.getY();
        lastDownTime = event.getDownTime();
        isErrorPointFilled = false;
        fillCountOneTime = 0;
        isPaintingAlreadyDone = false;
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger switches to pinch, records the starting spacing and pivot, and cancels
        // continuous fill.
        actionMode = 1;
        preDistance = getDistance(event);
        midPoint(mid, event);
        isContinuousFillMode = false;
        break;

      case MotionEvent.ACTION_MOVE:
        if (actionMode == 1) {
          if (event.getPointerCount() < 2) {
            return false;
          }
          distance = getDistance(event);
          // For example, a spacing going from 200 to 220 gives a 1.1 step. A step that would leave
          // the scale range is dropped whole.
          float scale = distance / preDistance;
          if (checkMaxAndMin(scale, 1)) {
            return false;
          } else {
            drawMatrix.postScale(scale, scale, mid.x, mid.y);
            mActivity
                .changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix),
                    scale, mid.x, mid.y);
            checkBorderWhenTranslate();
            squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
            invalidate();
            // The base spacing advances only after an applied step, so the next ratio is measured
            // from the last zoom actually made.
            preDistance = distance;
            // Taken together, the expand button ends up enabled while the scale is below about
            // 1.43 (see checkMax) and disabled above it.
            if (!checkMin(1, 1)) {
              mActivity.setCanExpand(false);
            }
            if (!checkMax(maxScale * 0.7f, 1)) {
              mActivity.setCanExpand(true);
            }
          }
        } else if (actionMode == 0 || actionMode == 2) {
          newX = event.getX();
          newY = event.getY();
          // The long-press test is repeated on each move until it succeeds: the finger must have
          // held within 10 grid units for at least 200 ms.
          if (!isContinuousFillMode) {
            isContinuousFillMode = isLongPressed(oldX, oldY, event.getX(), event.getY(),
                lastDownTime, event.getEventTime(), 200);
          }
          if (isContinuousFillMode && actionMode != 2) {
            // The square under the previous point is filled, then the point advances, so a drag
            // fills the squares it passes.
            changeClickXAndY((int) oldX, (int) oldY);
            invalidate();
            oldX = newX;
            oldY = newY;
            return true;
          } else {
            // Until the finger has moved 40 pixels on either axis, a move changes nothing, so a
            // slightly shaky tap still counts as a tap.
            translationX = newX - oldX;
            translationY = newY - oldY;
            if (actionMode == 2) {
              drawMatrix.postTranslate(translationX, translationY);
              mActivity.changePosition(translationX, translationY);
              checkBorderWhenTranslate();
              squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
              invalidate();
              oldX = newX;
              oldY = newY;
              return true;
            } else if (Math.abs(translationX) >= 40 || Math.abs(translationY) >= 40) {
              // start dragging once the finger has moved far enough
              actionMode = 2;
              // The first large move both starts drag mode and applies that move at once.
              drawMatrix.postTranslate(translationX, translationY);
              mActivity.changePosition(translationX, translationY);
              checkBorderWhenTranslate();
              squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
              invalidate();
              oldX = newX;
              oldY = newY;
              return true;
            }
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // After a finger lifts from a pinch, the gesture stays idle, so the remaining finger
        // neither pans nor fills.
        actionMode = -1;
        break;
      case MotionEvent.ACTION_UP:
        // Only a plain tap (mode 0) acts on release. Drags, pinches and idle gestures do nothing.
        if (actionMode != 2 && actionMode != 1 && actionMode != -1) {
          if (mViewInitialScale == getScaleMatrixScaleX(drawMatrix)) {
            // a tap at the initial scale zooms in instead of filling
            float ratio = numShowSquareSize * 18f / 9 / squareSize;
            // 18f / 9 is 2, so the tap zooms until a square is twice numShowSquareSize. With 54
            // and 30, the ratio is 3.6.
            drawMatrix.postScale(ratio, ratio, centerX, centerY);
            mActivity
                .changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix),
                    ratio,
                    centerX,
                    centerY);
            checkBorderWhenTranslate();
            squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
            mid.x = oldX;
            mid.y = oldY;
            invalidate();
            mActivity.setCanExpand(true);
          } else {
            squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
            // At any other scale the tap fills the square under the down point, after squareSize
            // is brought up to date with the matrix.
            changeClickXAndY((int) oldX, (int) oldY);
            invalidate();
            if (!checkMin(1, 1)) {
              mActivity.setCanExpand(false);
            }
            if (!checkMax(maxScale * 0.7f, 1)) {
              mActivity.setCanExpand(true);
            }
          }
        }
        // Ends the gesture, so the next one starts idle and out of continuous fill.
        actionMode = -1;
        isContinuousFillMode = false;
        break;
      default:
        break;
    }
    return true;
  }

  public boolean reduceView() {
    // Scales back to exactly minScale around the screen centre. For example, from 2.5 with
    // minScale 1.0, the ratio is 0.4.
    float ratio = minScale / getScaleMatrixScaleX(drawMatrix);
    mActivity.setCanExpand(true);
    drawMatrix.postScale(ratio, ratio, Utils.getDeviceWidth() / 2, Utils.getDeviceHeight() / 2);
    mActivity.changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix),
        ratio, Utils.getDeviceWidth() / 2, Utils.getDeviceHeight() / 2);
    squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
    checkBorderWhenTranslate();
    invalidate();
    return true;
  }

  public void release() {
    try {
      if (numBitmap != null && !numBitmap.isRecycled()) {
        // The bitmap is recycled, the canvas is cleared to white and dropped, and the activity
        // reference is released. ScaleAnimHandler checks that reference before showing the finish
        // flag, and any exception here is swallowed.
        numBitmap.recycle();
        numCanvas.drawColor(Color.WHITE);
        numCanvas = null;
      }
      mActivity = null;
    } catch (Exception e) {
    }
  }

  public void reset() {
    resetPosition();
    invalidate();
  }

  public void resetPosition() {
    // extra space reserved for non-subscribers, depending on screen width
    int deltaTop;
    // Wider screens reserve more top space, and subscribers get none.
    if (Utils.getDeviceWidth() <= Utils.dip2px(400)) {
      deltaTop = Utils.dip2px(32);
    } else if (Utils.getDeviceWidth() <= Utils.dip2px(720)) {
      deltaTop = Utils.dip2px(50);
    } else {
      deltaTop = Utils.dip2px(90);
    }
    if (SandboxSPF.getInstance().isUserSubscription()) {
      deltaTop = 0;
    }

    // The matrix is reset and scaled before it is translated, so the offsets stay in screen pixels
    // rather than being scaled.
    drawMatrix.reset();

    // Centres the scaled grid horizontally. For example, width 1080 and minScale 0.9 give (1080 −
    // 972) / 2 = 54.
    xOffset = (deviceWidth - deviceWidth * minScale) / 2;
    // This centers a square grid of side deviceWidth vertically in the device height, minus 182
    // dp of fixed space and deltaTop, then adds 60 dp.
    yOffset = (((Utils.getDeviceHeight() - Utils.dip2px(122 + 60) - deviceWidth) - deltaTop) / 2)
        + Utils.dip2px(60);

    drawMatrix.postScale(minScale, minScale);
    drawMatrix.postTranslate(xOffset, yOffset);
    localRectF = new RectF(xOffset, yOffset, xOffset + deviceWidth, yOffset + deviceWidth);

    // Recorded only on the first call, so later resets keep the hit-testing reference of the first
    // layout.
    if (initOffsetY == 0) {
      initOffsetY = (int) getMatrixTransY(drawMatrix);
    }
    squareSize = initSquareSize * getScaleMatrixScaleX(drawMatrix);
  }

  public void setClearColor(boolean clearColor) {
    isClearColor = clearColor;
  }

  public void setClickNum(int clickNum) {
    this.clickNum = clickNum;
  }

  public void setColorBlockBeanArrayList(
      ArrayList<ColorBlockBean> colorBlockBeanArrayList) {
    this.colorBlockBeanArrayList = colorBlockBeanArrayList;
  }

  public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
    this.colorMapSparseIntArray = colorMapSparseIntArray;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setMinScale(float minScale) {
    this.minScale = minScale;
  }

  /**
   * Marks every square whose number maps from this colour value. SparseIntArray returns 0 for an
   * unknown colour, which marks the number-0 squares. setCount then needs clickNum to already be a
   * valid key.
   */
  public void setNewColor(int newColor) {
    this.newColor = newColor;
    for (int i = 0; i < mColorBeanArrayList.size(); i++) {
      if (mColorBeanArrayList.get(i).getColorNum() == colorMapSparseIntArray.get(newColor)) {
        mColorBeanArrayList.get(i).setClick(true);
      } else {
        mColorBeanArrayList.get(i).setClick(false);
      }
    }
    invalidate();
    setCount();
  }

  /**
   * Sets the base size and the limits derived from it. For example, width 1080 and initSquareSize
   * 20 give maxScale 180 / 20 = 9, alphaMaxScale 108 / 20 = 5.4 and textScale 54 / 20 = 2.7.
   */
  public void setSquareSize(float squareSize) {
    this.squareSize = squareSize;
    initSquareSize = squareSize;
    maxScale = (Utils.getDeviceWidth() / 6) / initSquareSize;
    alphaMaxScale = (deviceWidth / 10) / initSquareSize;
    textPaint.setTextSize(squareSize / 2);
    textScale = numShowSquareSize  / initSquareSize;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setmColorBeanArrayList(
      ArrayList<ColorBean> mColorBeanArrayList) {
    this.mColorBeanArrayList = mColorBeanArrayList;
  }

  public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
    this.mColorBeanHashMap = mColorBeanHashMap;
  }

  /**
   * Message payload: the per-step scale factor and whether reaching the limit should show the
   * finish flag.
   */
  class ScaleAnimBean{
    private float mScale;
    private boolean isFinishWorking;

    public ScaleAnimBean(float scale, boolean isWorking){
      mScale = scale;
      isFinishWorking = isWorking;
    }

    public float getScale(){
      return mScale;
    }

    public boolean isFinishWorking(){
      return isFinishWorking;
    }

    public void setScale(float scale){
      mScale = scale;
    }
  }

  /**
   * Runs on the looper of the thread that built the view and applies each posted zoom step to the
   * shared matrix around the shared pivot.
   */
  class ScaleAnimHandler extends  Handler{
    private Matrix mDrawingMatrix;
    private PointF mTouchPoint;
    private EditActivity mEditActivity;
    private View mView;
    private ScaleAnimBean mScaleAnimBean;

    public ScaleAnimHandler(Matrix matrix,View view,EditActivity activity,PointF point){
      mDrawingMatrix = matrix;
      mEditActivity = activity;
      mView = view;
      mTouchPoint = point;
    }
    @Override
    public void handleMessage(Message msg) {
      // A step that the runnable posted before the last one landed is dropped once the limit is
      // reached, so the zoom never goes past it.
      if(msg.obj != null && !checkMaxAndMin(((ScaleAnimBean) msg.obj).getScale(), 1)){
        mScaleAnimBean = (ScaleAnimBean)msg.obj;
        mDrawingMatrix.postScale(mScaleAnimBean.getScale(), mScaleAnimBean.getScale(),
            mTouchPoint.x,
            mTouchPoint.y);
        // squareSize must follow each step, or drawing and hit-testing would use the old size.
        squareSize = initSquareSize * getScaleMatrixScaleX(mDrawingMatrix);
        mEditActivity
            .changeScaleAndAlpha(alphaMaxScale, minScale, getScaleMatrixScaleX(drawMatrix),
                mScaleAnimBean.getScale(), mTouchPoint.x, mTouchPoint.y);
        mView.invalidate();
        // The finish flag is shown only when this step's scale has reached the limit that also
        // stops the runnable's loop, and not once release() has let the screen go.
        if(mScaleAnimBean.isFinishWorking() && mActivity != null && checkMaxAndMin( mScaleAnimBean.getScale(),1)){
          mActivity.showFinishWorkFlag();
        }
      }
    }
  }

  /**
   * Runs on a worker thread. It reads the same drawMatrix that the handler changes on its own
   * thread to decide when to stop.
   */
  class ScaleAnimRunnable implements Runnable{
    ScaleAnimHandler mScaleHandler;
    float mScale;
    boolean isFinishWorking;

    public  ScaleAnimRunnable(ScaleAnimHandler handler,float scale,boolean isFinish){
      mScaleHandler = handler;
      mScale = scale;
      isFinishWorking =isFinish;
    }

    @Override
    public void run() {
      try{
        // keep scaling step by step until the scale limit is reached
        while (!checkMaxAndMin(mScale, 1)) {
          // The sleep keeps steps at least 10 ms apart. An interrupt or any other exception ends
          // the loop through the empty catch.
          Thread.sleep(10);
          Message msg = new Message();
          msg.what = 0;
          msg.obj = new ScaleAnimBean(mScale,isFinishWorking);
          mScaleHandler.sendMessage(msg);
        }
      }catch (Exception e){
      }
    }
  }



}
