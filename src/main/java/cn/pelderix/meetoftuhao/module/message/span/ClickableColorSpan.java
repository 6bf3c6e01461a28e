/*
 * Draws a span in a caller-given color with no underline, falling back to a fixed color when that
 * string cannot be parsed as a color; a click only stores the current time in a static field that
 * all instances share.
 */
package cn.pelderix.meetoftuhao.module.message.span;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

 public class ClickableColorSpan extends ClickableSpan {
     public static long lastClickTime;
     private Context context;
     private String color;
     public ClickableColorSpan(Context context,String color){
         this.context= context;
         this.color = color;
     }
     @Override
     public void onClick(View widget) {
         lastClickTime = System.currentTimeMillis();

     }

     @Override
     public void updateDrawState(TextPaint ds) {
         try {
             ds.setColor(Color.parseColor(color));
         } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
             ds.setColor(Color.parseColor("#5b7993"));// 设置自己的颜色
         }
         ds.setUnderlineText(false);
     }
 }
