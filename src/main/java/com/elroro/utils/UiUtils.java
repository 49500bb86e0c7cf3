/*
 * Static helpers for Android views: styling amount text, circular reveal and hide animations,
 * clipboard copy, HTML and link handling, contact and image loading into circular drawables, and
 * status bar colouring. The animation helpers share getCenterLocation to turn an anchor's screen
 * centre into the animated view's coordinates. setLinkText uses UrlClickSpan and StringCallback to
 * route link taps to caller code instead of opening them. Version checks keep Lollipop-, M- and
 * N-only calls off older devices, and the status bar helpers post their work to the UI thread.
 */
package com.elroro.utils;


import es.caixagalicia.activamovil.R;
import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.core.graphics.ColorUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class UiUtils {


    /**
     * Clickable span that forwards its stored URL to a StringCallback on tap, replacing the
     * default URLSpan behaviour; a null callback makes a tap throw.
     */
    static class UrlClickSpan extends ClickableSpan {
        StringCallback callback;
        String url;

        public UrlClickSpan(StringCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            callback.accept(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // super applies the link colour and underline; the underline is then switched off so
            // links keep only the link colour.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false); // this removes the underline
        }
    }


    /**
     * Draws the text from its first comma to the end at 75% size, so "1.234,56 €" shows ",56 €"
     * smaller. Text without a comma is set unchanged, and null clears the view.
     */
    public static void setSmallSuffixText(String text, TextView tv) {
        if (text != null) {
            int suffixPoint = text.indexOf(",");
            if (suffixPoint > -1) {
                SpannableString smallTextSpannable = new SpannableString(text);
                // shrink everything from the comma onwards
                smallTextSpannable.setSpan(new RelativeSizeSpan(0.75f), suffixPoint, text.length(), 0);
                tv.setText(smallTextSpannable);
            } else {
                tv.setText(text);
            }


        } else {
            tv.setText("");
        }
    }


    public static void showWithReveal(View view) {
        // Negative coordinates make the reveal start at the view's bottom-right corner.
        revealOnLayout(view, -1, -1);

    }

    /**
     * Defers the animation until the next layout pass, when the view's size is known. The listener
     * removes itself first so the reveal runs only once. Below Lollipop no listener is registered
     * and no animation is set up.
     */
    public static void revealOnLayout(View view, final int X, final int Y) {
        final View anchor = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    anchor.removeOnLayoutChangeListener(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A negative X or Y picks the width or height, i.e. the far edge in the
                        // view's own coordinates. For a view laid out at 0,0 sized 300x400, the
                        // reveal starts at (300,400) with radius hypot(300,400) = 500.
                        int x = X < 0 ? right - left : X;
                        int y = Y < 0 ? bottom - top : Y;
                        Animator anim = ViewAnimationUtils.createCircularReveal(anchor, x, y, 0, (int) Math.hypot(right, bottom));
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(250);
                        anim.start();
                    }
                }
            });

        }
    }


    /**
     * Shows target and grows it as a circle from anchor's centre, then sets anchor to GONE when
     * the animation ends. The radius runs from 0 to target's diagonal, which covers the whole view
     * from any start point inside it. Below Lollipop or with no anchor, target just becomes
     * visible and anchor stays as it is.
     */
    public static void revealAndHide(View anchor, final View target) {

        if (target != null)
            target.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && anchor != null) {
            int[] location = getCenterLocation(anchor, target);
            Animator anim = ViewAnimationUtils.createCircularReveal(target, location[0], location[1], 0, (int) Math.hypot(target.getWidth(), target.getHeight()));
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(250);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    anchor.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        }
    }

    /**
     * Reverse of revealAndHide: shrinks target's circle from its diagonal to 0 around anchor's
     * centre, then shows anchor and sets target to GONE. Without an anchor, or below Lollipop,
     * target is hidden at once and anchor is left unchanged.
     */
    public static void hideAndReveal(View anchor, final View target) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (anchor != null) {
                int[] location = getCenterLocation(anchor, target);

                Animator anim =
                        ViewAnimationUtils.createCircularReveal(target, location[0], location[1], (int) Math.hypot(target.getWidth(), target.getHeight()), 0);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(250);

                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility changes wait for the end so target stays drawn while it
                        // shrinks.
                        anchor.setVisibility(View.VISIBLE);
                        target.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                anim.start();
            } else if (target != null) {
                target.setVisibility(View.GONE);
            }
        } else if (target != null) {
            target.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the current clipboard contents with data as plain text and confirms with a short
     * toast.
     */
    public static void copyToClipboard(Context ctx, String label, String data) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText(label, data);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        // se indica con un toast
        Toast.makeText(ctx, ctx.getResources().getString(R.string.clipboard_copiar_portapapeles), Toast.LENGTH_SHORT).show();
    }

    /**
     * Screen coordinates of the view's centre; a view at (100,200) sized 50x80 gives (125,240).
     */
    private static int[] getCenterLocation(View view) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        location[0] += view.getWidth() / 2;
        location[1] += view.getHeight() / 2;

        return location;
    }

    /**
     * Returns the view's centre in the target's own coordinates.
     */
    private static int[] getCenterLocation(View view, View target) {
        int[] location = getCenterLocation(view);
        int[] origin = new int[2];
        target.getLocationOnScreen(origin);
        // Subtracting target's screen origin puts the point in target's coordinates, as
        // createCircularReveal expects. With target at (100,150), the centre (125,240) becomes
        // (25,90).
        location[0] -= origin[0];
        location[1] -= origin[1];
        return location;
    }


    /**
     * Parses HTML with legacy behaviour on every version, using the flagged overload on N and
     * later where the one-argument form is deprecated.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }


    /**
     * Looks up the contact for phoneNumber through PhoneLookup, uses only the first matching row,
     * and returns its display name, or null when none matches or the lookup fails. The placeholder
     * is shown when there is no match, no thumbnail, a load error or any exception; the cursor is
     * closed in every case.
     */
    public static String loadContactPhoto(Context context, String phoneNumber, ImageView imageView, int resPlaceholder) {

        String contactName = null;
        String photo_thumb_uri;
        Cursor cursor;


        Uri photoUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver resolver = context.getContentResolver();

        String[] phoneLookupProjection = new String[]{
                ContactsContract.Data._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI
        };

        cursor = resolver.query(photoUri, phoneLookupProjection, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                photo_thumb_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI));
                if (imageView != null) {
                    if (photo_thumb_uri != null) {
                        // Picasso loads asynchronously, so the name is returned before the image
                        // is shown. On success the fetched bitmap is rewrapped as a circular
                        // drawable.
                        Picasso.get().load(photo_thumb_uri).resize(200, 200).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Bitmap bitMapLocal = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                RoundedBitmapDrawable roundedBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), bitMapLocal);
                                roundedBitmapDrawable.setCircular(true);
                                // Radius is half the larger side, e.g. 100 for a 200x150 bitmap.
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitMapLocal.getWidth(), bitMapLocal.getHeight()) / 2.0f);
                                imageView.setImageDrawable(roundedBitmapDrawable);

                            }

                            @Override
                            public void onError(Exception e) {
                                imageView.setImageResource(resPlaceholder);
                            }
                        });

                    } else {
                        imageView.setImageResource(resPlaceholder);
                    }
                }
                contactName = displayName;

            } else if (imageView != null) {
                imageView.setImageResource(resPlaceholder);
            }
        } catch (Exception e) {
            if (imageView != null) {
                imageView.setImageResource(resPlaceholder);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return contactName;
    }

    /**
     * Sets the status bar to a darker shade of color by scaling its HSV value by 0.8, so a value
     * of 1.0 becomes 0.8. Runs on the UI thread and does nothing below Lollipop.
     */
    public static void setStatusBarColor2(final Activity activity, final int color) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    hsv[2] *= 0.8f; // value component
                    int darkColor = Color.HSVToColor(hsv);
                    activity.getWindow().setStatusBarColor(darkColor);

                }


            }
        });
    }

    /**
     * Sets the status bar to color and, on M and later, picks dark icons when its luminance is at
     * least 0.5: white (luminance 1.0) gets dark icons, black gets light ones.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
     */
    public static void setLightStatusBar(final Activity activity, final int color) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ColorUtils.calculateLuminance(color) >= 0.5) {
                            // setSystemUiVisibility replaces all system UI flags of the decor
                            // view, so both branches clear any other flags set on it.
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }

                    }
                    activity.getWindow().setStatusBarColor(color);

                }


            }
        });
    }

    /**
     * Loads uri into imageView, resized to 500x500 only when larger, and made circular on success.
     * A null uri or a load error shows the placeholder.
     */
    public static void loadImage(final Context context, Uri uri, final ImageView imageView, final int resPlaceholder) {

        if (uri != null) {
            Picasso.get().load(uri).resize(500, 500).onlyScaleDown().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap bitMapLocal = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    RoundedBitmapDrawable roundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), bitMapLocal);
                    roundedBitmapDrawable.setCircular(true);
                    roundedBitmapDrawable.setCornerRadius(Math.max(bitMapLocal.getWidth(), bitMapLocal.getHeight()) / 2.0f);
                    imageView.setImageDrawable(roundedBitmapDrawable);
                }

                @Override
                public void onError(Exception e) {
                    imageView.setImageResource(resPlaceholder);
                }
            });
        } else {
            imageView.setImageResource(resPlaceholder);
        }
    }


    /**
     * Receives the URL of a tapped link from setLinkText.
     */
    public interface StringCallback {
        void accept(String value);
    }



    /**
     * Renders text as HTML and swaps every URLSpan for a UrlClickSpan carrying the same URL, so
     * taps reach callback instead of opening the link. The movement method is needed for spans in
     * a TextView to receive clicks.
     */
    public static void setLinkText(TextView view, String text, StringCallback callback) {

        Spanned html = fromHtml(text);

        // replace each URL span with one that hands its link to the callback
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(html);
        URLSpan[] urls = strBuilder.getSpans(0, html.length(), URLSpan.class);
        for (int i = 0; i < urls.length; i++) {
            URLSpan span = urls[i];
            replaceSpan(strBuilder, span, new UrlClickSpan(callback, span.getURL()));
        }

        view.setText(strBuilder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The new span is attached with the old one's range and flags before the old span is removed,
     * because after removal getSpanStart and getSpanEnd return -1.
     */
    protected static void replaceSpan(SpannableStringBuilder ssb, URLSpan oldSpan, ClickableSpan newSpan) {
        ssb.setSpan(newSpan, ssb.getSpanStart(oldSpan), ssb.getSpanEnd(oldSpan), ssb.getSpanFlags(oldSpan));
        ssb.removeSpan(oldSpan);
    }

}
