/*
 * Draws a price ruler of 41 ticks, every fifth long and labelled from prices, with two draggable
 * thumbs: the low one below the bar, the high one above, and a theme-coloured bar between them.
 * onMeasure derives tick spacing and end points from the inherited w and h and restores thumb
 * positions saved in CheckCache. Drags in onTouchEvent move the thumbs, recompute the price
 * strings through calculateLowPrice and calculateBestPrice, and report them; on release the thumbs
 * are snapped, reported again and saved to CheckCache. Geometry from onMeasure must exist before
 * touch or draw use it.
 */
package com.galnovik.mainfragment.check;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.galnovik.car.R;
import com.galnovik.tool.BtUtil;

public class RulerView extends BaseDrawView{
	/**开始时View 间隙距离*/
	private float leftRightDistance;
	/**两个公司贝壳等间距*/
	private float companyDistance;
	/**公司贝壳数量*/
	private final float companyNum=40;
	
	/**
	 * Labels for ticks 0, 5, ..., 40, read as prices[i / 5], so the nine entries cover all long
	 * ticks.
	 */
	private final int[]prices={5,10,15,20,25,40,60,80,100} ;
	
	/**
	 * Gap between the end of a long tick and a thumb bitmap, used both in drawing and in touch hit
	 * tests.
	 */
	private final int lineHeight=6;
	private final int shortKedu=10;
	private final int longKdu=20;
	
	/**中间View所在的点*/
	private Point pointCenter;
	
	/**第一个点所在的点*/
	private Point pointStart;
	
	/**最后一个点所在的点*/
	private Point pointEnd;
	
	/**
	 * onDraw, onMeasure and the touch handling all use the left bitmap's width as the thumb width.
	 */
	private Bitmap bitmapLeft;
	private Bitmap bitmapRight;
	
	/**按下的点*/
	private float downX,downY;
	private float lastX,lastY;
	private float nowX,nowY;
	private long downTime;
	
	/**
	 * Which thumb the current gesture grabbed; set on ACTION_DOWN and at most one of them true.
	 */
	private boolean lowPriceGetTouch;
	private boolean bestPriceGetTouch;
	
	/**蓝线的长度*/
	private float blueLineStartX;
	/**
	 * x of the high thumb's centre; onMeasure sets it to the right end before any saved value is
	 * restored.
	 */
	private float blueLineEndX;

	/**
	 * Price strings are always a number except the high one, which can be "100+"; ACTION_UP parses
	 * them on that basis.
	 */
	private String lowPrice="0";
	private String bestPrice="100+";
	private OnPriceChangeListener priceChangeListener;
	
	public RulerView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerView(Context context) {
        super(context);
        init();
    }
    
    private void init(){
    	paint.setStrokeWidth(2);
    	
		if(BtUtil.isHighResolution(context)){
			paint.setTextSize(25);
		}else if(BtUtil.isBestHigh(context)){
			paint.setTextSize(25);
		}else{
			paint.setTextSize(18);
		}
		setBackgroundColor(Color.WHITE);
		bitmapLeft=BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_thumb_normal);
		bitmapRight=BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_right_thumb_normal);
		pointCenter=new Point();
		pointStart=new Point();
		pointEnd=new Point();
		// The low thumb starts centred on the bar's left end, before tick 0.
		if(bitmapLeft!=null)
		blueLineStartX=bitmapLeft.getWidth()/2;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if(bitmapLeft==null){
    		return;
    	}
    	
		paint.setColor(Color.argb(255, 191, 191, 191));
		// Grey track from the centre of the left thumb at the left end to the centre of the right
		// thumb at the right end, 6 px tall around the middle line.
		canvas.drawRect(new Rect(bitmapLeft.getWidth()/2,(int) (pointCenter.y-3), w-bitmapRight.getWidth()/2,(int) (pointCenter.y+3)), paint);
    					
		// Tick i sits at pointStart.x + i * companyDistance, so ticks 0 and 40 fall exactly on
		// pointStart.x and pointEnd.x.
		for(int i=0;i<=companyNum;i++){
			if(i==40){
				Log.e("", "");
			}
			float x=pointStart.x+i*companyDistance;
			float startY,stopY;
			if(i%5==0){
				startY=pointStart.y-longKdu;
				stopY=pointStart.y+longKdu;
				// ascent is negative, so adding ascent + descent to startY lifts the label above
				// the long tick.
				float roomY=(paint.ascent() + paint.descent());
				
				float textlength=paint.measureText(""+prices[i/5]);
				paint.setColor(Color.argb(255, 100, 100, 100));
				canvas.drawText(""+prices[i/5], x-textlength/2, startY + roomY, paint);
			}else{
				startY=pointStart.y-shortKedu;
				stopY=pointStart.y+shortKedu;
				paint.setColor(Color.argb(255, 191, 191, 191));
			}
			// The darker grey above applied only to the label; every tick line is drawn light
			// grey.
			paint.setColor(Color.argb(255, 191, 191, 191));
			canvas.drawLine(x,startY, x,stopY, paint);
		}
		paint.setColor(context.getResources().getColor(R.color.theme_color));
		canvas.drawRect(new Rect((int)(blueLineStartX),(int) (pointCenter.y-3), (int)(blueLineEndX),(int) (pointCenter.y+3)), paint);	
		
		// The low thumb hangs below the bar and the high one sits above it, matching the vertical
		// hit zones in ACTION_DOWN.
		canvas.drawBitmap(bitmapLeft, blueLineStartX-bitmapLeft.getWidth()/2, pointCenter.y+longKdu+lineHeight, paint);
		canvas.drawBitmap(bitmapRight,blueLineEndX-bitmapLeft.getWidth()/2 , pointCenter.y-bitmapRight.getHeight()-longKdu-lineHeight, paint);
		
		paint.setColor(Color.WHITE);
		float textRoomX=blueLineStartX-paint.measureText(lowPrice)/2;
		// Shifting by half of ascent + descent centres the white text vertically on the low thumb
		// bitmap.
		float textRoomY=pointCenter.y+longKdu+lineHeight+bitmapLeft.getHeight()/2-(paint.ascent() + paint.descent())/2;
		canvas.drawText(lowPrice, textRoomX, textRoomY, paint);
		
		float endTextRoomX=blueLineEndX-paint.measureText(bestPrice)/2;
		float endTextRoomY=pointCenter.y-bitmapRight.getHeight()/2-longKdu-lineHeight-(paint.ascent() + paint.descent())/4;
		canvas.drawText(bestPrice, endTextRoomX, endTextRoomY, paint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if(bitmapLeft==null){
    		return;
    	}
    	// One interval of margin on each side, where the low thumb reads "0" and the high one "100+".
    	companyDistance=(w-bitmapLeft.getWidth())/(this.companyNum+2);
    	leftRightDistance=companyDistance;
    	
		pointCenter.x=w/2;
		pointCenter.y=h/2;
		
		// pointStart.x is tick 0, e.g. w 1080 and a 60 px thumb give spacing 1020 / 42 ≈ 24.29 and
		// tick 0 at 54.29, tick 40 at 1025.71.
		pointStart.x=bitmapLeft.getWidth()/2+leftRightDistance;
		pointStart.y=pointCenter.y;
		
		pointEnd.x=w-this.leftRightDistance-bitmapLeft.getWidth()/2;
		pointEnd.y=pointCenter.y;
		
		blueLineEndX=w-bitmapLeft.getWidth()/2;
		
		// CheckCache holds -1 when nothing was saved; otherwise the positions from the last
		// ACTION_UP come back, with their prices.
		float start=CheckCache.getInstance().getStartX();
		float end=CheckCache.getInstance().getEndX();
		
		if(start!=-1){
			blueLineStartX=start;
			calculateLowPrice();
		}
		if(end!=-1){
			blueLineEndX=end;
			calculateBestPrice();
		}
	}
    
    private void setBlueXDefault(){
    }
    
	private void calculateLowPrice() {
		// Left of tick 0 the low price reads "0".
		if (blueLineStartX < pointStart.x) {
			lowPrice = "0";
		} else {
			// Converts x into a fractional tick index; ticks 0–20 step by 1 from 5 to 25, 20–25 by
			// 3 up to 40, and 25–40 by 4 up to 100.
			float begin=(blueLineStartX-leftRightDistance-bitmapLeft.getWidth()/2)/companyDistance;
			float pricePoint = begin- (int) begin;
			// Rounds to the nearest tick, e.g. index 12.6 gives tick 13 and price 18.
			if (begin< 20) {
				int price=0;
				if(pricePoint>=0.5){
					price=(int)begin+1;
				}else{
					price=(int)begin;
				}
				lowPrice = (price+5)+ "";
			} else if (begin >= 20 && begin < 25) {
				float finish = 0.3F;
				int price=0;
				if (pricePoint> finish&& pricePoint < finish * 2) {
					price=25 + (((int) begin - 20) * 3) + 1;
				} else if (pricePoint > finish * 2F&& pricePoint < finish * 3) {
					price=25 + (((int) begin - 20) * 3) + 2;
				} else if (pricePoint > finish * 3) {
					price=25 + (((int) begin - 20) * 3) + 3;
				} else if (pricePoint < finish) {
					price=25 + (((int) begin - 20) * 3) ;
				}
				lowPrice = price + "";
			} else if (begin >= 25) {
				float finish = 0.25F;
				int price=0;
				if (pricePoint> finish&& pricePoint < finish * 2) {
					price=40 + (((int) begin - 25) * 4) + 1;
				
				} else if (pricePoint > finish * 2
						&& pricePoint < finish * 3) {
					price=40 + (((int) begin - 25) * 4) + 2;
				} else if (pricePoint > finish * 3
						&& pricePoint < finish * 4) {
					price=40 + (((int) begin - 25) * 4) + 3;
				} else if (pricePoint < finish) {
					price=40 + (((int) begin - 25) * 4) ;
				} else if (pricePoint > finish * 4F) {
					price=40 + (((int) begin - 25) * 4) + 4;
				} 
				lowPrice = price + "";
			} 
		}
	}
    
    private void calculateBestPrice(){
    	
		// Past tick 40 the high price reads "100+"; exactly on it the index is 40 and the price is
		// 100.
		if (blueLineEndX > pointEnd.x) {
			bestPrice = "100+";
		} else {
			float begin=(blueLineEndX-leftRightDistance-bitmapLeft.getWidth()/2)/companyDistance;
			
			float pricePoint = begin- (int) begin;
			if (begin< 20) {
				int price=0;
				if(pricePoint>=0.5){
					price=(int)begin+1;
				}else{
					price=(int)begin;
				}
				
				bestPrice = (price+5)+ "";
			} else if (begin >= 20&& begin < 25) {
				float finish = 0.3F;
				int price=0;
					if (pricePoint> finish&& pricePoint < finish * 2) {
						price=25 + (((int) begin - 20) * 3) + 1;
					} else if (pricePoint> finish * 2F&& pricePoint < finish * 3) {
						price=25 + (((int) begin - 20) * 3) + 2;
					} else if (pricePoint > finish * 3) {
						price=25 + (((int) begin - 20) * 3) + 3;
					} else if (pricePoint < finish) {
					price=25 + (((int) begin - 20) * 3);
					}
					bestPrice = price + "";
			} else if (begin >= 25) {
				float finish = 0.25F;
				int price=0;
					if (pricePoint>finish&& pricePoint < finish * 2) {
						price=40 + (((int) begin - 25) * 4) + 1;
					} else if (pricePoint > finish * 2
							&& pricePoint < finish * 3) {
						price=40 + (((int) begin - 25) * 4) + 2;
					} else if (pricePoint > finish * 3
							&& pricePoint < finish * 4) {
						price=40 + (((int) begin - 25) * 4) + 3;
					} else if (pricePoint < finish) {
						price=40 + (((int) begin - 25) * 4) ;
					} else if (pricePoint > finish * 4F) {
						price=40 + (((int) begin - 25) * 4) + 4;
					}
					bestPrice = price + "";
			} 
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	nowX=event.getX();
		nowY=event.getY();
    	
    	// Stops parent views, such as scrolling containers, from taking over the gesture.
    	this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime=System.currentTimeMillis();
			
			downX=event.getX();
			downY=event.getY();
			lastX=downX;
			lastY=downY;
			lowPriceGetTouch=false;
			bestPriceGetTouch=false;
			// Grabs the low thumb only when the press is below the bar and within one thumb width
			// around its centre.
			if(downY>pointCenter.y+longKdu+lineHeight&&(downX>=blueLineStartX-bitmapLeft.getWidth()/2&&downX<=blueLineStartX+bitmapLeft.getWidth()/2)&&!bestPriceGetTouch){
				lowPriceGetTouch=true;
			}
			// Grabs the high thumb only above the bar, so the two thumbs cannot both be caught
			// even when they overlap in x.
			if(downY<pointCenter.y-longKdu-lineHeight&&(downX>=blueLineEndX-bitmapLeft.getWidth()/2&&downX<=blueLineEndX+bitmapLeft.getWidth()/2)&&!lowPriceGetTouch){
				bestPriceGetTouch=true;
			}
			break;
		case MotionEvent.ACTION_UP:
			setBlueXDefault();
			int lowNum=Integer.parseInt(lowPrice);
			// Snaps thumbs showing 1–25 onto the exact tick, e.g. price 18 puts x at (18 - 5) *
			// spacing + pointStart.x, tick 13; higher prices stay where they were released.
			if(lowNum<=25&&lowNum>0){
				blueLineStartX=(lowNum-5)*companyDistance+pointStart.x;
			}
			if(!bestPrice.equals("100+")){
				int bestNum=Integer.parseInt(bestPrice);
				if(bestNum<=25){
					blueLineEndX=(bestNum-5)*companyDistance+pointStart.x;
				}
			}
			if(priceChangeListener!=null){
				priceChangeListener.priceChangeFinish(lowPrice, bestPrice);
			}
			// Saved so that onMeasure of a later instance restores the same positions.
			CheckCache.getInstance().setStartX(blueLineStartX);
			CheckCache.getInstance().setEndX(blueLineEndX);
			invalidate();
			break;
			
		case MotionEvent.ACTION_MOVE:
			float tempX=nowX-lastX;
			float tempY=nowY-lastY;
			// Moves under 1 px are dropped and jumps over 100 px are ignored, but the last point
			// is still updated so the next delta starts fresh.
			if(Math.abs(tempX)<1||Math.abs(tempX)>100){
				lastX=nowX;
				lastY=nowY;
				break;
			}
			if(lowPriceGetTouch){
				blueLineStartX+=tempX;
				// The low thumb stops at tick 40 and, once within one interval of the high thumb,
				// pushes it by the same delta.
				if(blueLineStartX>=pointEnd.x){
					blueLineStartX=pointEnd.x;
				}
				if(blueLineStartX+companyDistance>=blueLineEndX){
					blueLineEndX+=tempX;
				}
				if(blueLineStartX<bitmapLeft.getWidth()/2){
					blueLineStartX=bitmapLeft.getWidth()/2;
				}
			}
			if(bestPriceGetTouch){
				blueLineEndX+=tempX;
				// Mirrors the low thumb: it stops at tick 0, pushes the low thumb when within one
				// interval, and cannot pass the right end.
				if(blueLineEndX<=pointStart.x){
					blueLineEndX=pointStart.x;
				}
				if(blueLineEndX-companyDistance<=blueLineStartX){
					blueLineStartX+=tempX;
				}
				if(blueLineEndX>w-bitmapLeft.getWidth()/2){
					blueLineEndX=w-bitmapLeft.getWidth()/2;
				}
			}
			calculateBestPrice();
			calculateLowPrice();
			if(priceChangeListener!=null){
				priceChangeListener.priceChange(lowPrice, bestPrice);
			}
			lastX=nowX;
			lastY=nowY;
			invalidate();
			break;
		}
    	return true;
    }
    
    public void setOnPriceChangeListener(OnPriceChangeListener priceChangeListener){
    	this.priceChangeListener=priceChangeListener;
    }
    
    /**调整价格是否改变时的回调函数*/
    public static interface OnPriceChangeListener{
    	/**价格改变回调(拖动时)*/
    	public void priceChange(String lowPrice,String bestPrice);
    	/**手指抬起后的回调*/
    	public void priceChangeFinish(String lowPrice,String bestPrice);
    }

}
