/*
 * Holds typed, final references to the views of the content_main layout so callers can reach them
 * without doing their own id lookups. Callers get an instance from either inflate overload, which
 * inflates R.layout.content_main and passes the tree to bind, or from bind directly when the tree
 * is already inflated. bind resolves every required view before the private constructor runs. As a
 * result, an instance either has all 48 public view fields set or is never created. The root of
 * the tree must be a ConstraintLayout, because bind casts it to that type for both rootView and
 * mainLayout.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every field is final, so the views a binding points to never change after construction. The
 * binding keeps strong references to all of them, so holding the binding longer than its view tree
 * also keeps that tree in memory.
 */
public final class ContentMainBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind stores the same object here as in mainLayout,
   * so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout analogClock;

  @NonNull
  public final ConstraintLayout btnDemand;

  @NonNull
  public final ConstraintLayout btnGroupLayout;

  @NonNull
  public final ImageView btnMap;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ConstraintLayout btnPause;

  @NonNull
  public final MaterialButton btnStartStop;

  @NonNull
  public final ConstraintLayout btnWaitingStartStop;

  @NonNull
  public final MaterialCardView cardViewAmount;

  @NonNull
  public final MaterialCardView cardViewDowntown;

  @NonNull
  public final MaterialCardView cardViewOutOfTown;

  @NonNull
  public final MaterialCardView cardViewWalletStatus;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final MaterialTextView dateTextView;

  @NonNull
  public final View div1;

  @NonNull
  public final View div2;

  @NonNull
  public final Guideline glv15;

  @NonNull
  public final Guideline glv30;

  @NonNull
  public final Guideline glv65;

  @NonNull
  public final Guideline glv85;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView ivHour;

  @NonNull
  public final ImageView ivMinute;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final MaterialTextView kmTextView;

  @NonNull
  public final LinearLayout layoutExtraCharge;

  @NonNull
  public final LinearLayout layoutWalletStatus;

  /**
   * Unlike every other field, this one is not looked up by id. bind assigns the root view itself
   * here, so mainLayout and getRoot() return the same object for every instance.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final CircleImageView mainLogo;

  @NonNull
  public final MaterialTextView mainScreenBalance;

  @NonNull
  public final MaterialTextView mainScreenDriverId;

  @NonNull
  public final LinearLayout mapLayout;

  @NonNull
  public final MaterialTextView pauseTimeTextView;

  @NonNull
  public final RecyclerView recyclerViewExtraCharge;

  @NonNull
  public final MaterialTextView speed;

  @NonNull
  public final MaterialTextView speedTextView;

  @NonNull
  public final TextView topTextView;

  @NonNull
  public final TextView totalAmountTextView;

  @NonNull
  public final MaterialTextView totalKiloTextView;

  @NonNull
  public final MaterialTextView totalTimeTextView;

  @NonNull
  public final MaterialTextView tvDemand;

  @NonNull
  public final MaterialTextView tvDemand1;

  @NonNull
  public final MaterialTextView tvPauseTime;

  @NonNull
  public final MaterialTextView tvTotalTime;

  @NonNull
  public final MaterialTextView tvWalletStatus;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check. The parameters are positional and many share a type: there are fourteen
   * MaterialTextView parameters alone. Swapping two of them in the call at the end of bind would
   * still compile but would bind the wrong view to a field.
   */
  private ContentMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull FrameLayout analogClock, @NonNull ConstraintLayout btnDemand,
      @NonNull ConstraintLayout btnGroupLayout, @NonNull ImageView btnMap,
      @NonNull ImageView btnMenu, @NonNull ConstraintLayout btnPause,
      @NonNull MaterialButton btnStartStop, @NonNull ConstraintLayout btnWaitingStartStop,
      @NonNull MaterialCardView cardViewAmount, @NonNull MaterialCardView cardViewDowntown,
      @NonNull MaterialCardView cardViewOutOfTown, @NonNull MaterialCardView cardViewWalletStatus,
      @NonNull ConstraintLayout constraintLayout, @NonNull MaterialTextView dateTextView,
      @NonNull View div1, @NonNull View div2, @NonNull Guideline glv15, @NonNull Guideline glv30,
      @NonNull Guideline glv65, @NonNull Guideline glv85, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView ivHour,
      @NonNull ImageView ivMinute, @NonNull ImageView ivSecond,
      @NonNull MaterialTextView kmTextView, @NonNull LinearLayout layoutExtraCharge,
      @NonNull LinearLayout layoutWalletStatus, @NonNull ConstraintLayout mainLayout,
      @NonNull CircleImageView mainLogo, @NonNull MaterialTextView mainScreenBalance,
      @NonNull MaterialTextView mainScreenDriverId, @NonNull LinearLayout mapLayout,
      @NonNull MaterialTextView pauseTimeTextView, @NonNull RecyclerView recyclerViewExtraCharge,
      @NonNull MaterialTextView speed, @NonNull MaterialTextView speedTextView,
      @NonNull TextView topTextView, @NonNull TextView totalAmountTextView,
      @NonNull MaterialTextView totalKiloTextView, @NonNull MaterialTextView totalTimeTextView,
      @NonNull MaterialTextView tvDemand, @NonNull MaterialTextView tvDemand1,
      @NonNull MaterialTextView tvPauseTime, @NonNull MaterialTextView tvTotalTime,
      @NonNull MaterialTextView tvWalletStatus) {
    this.rootView = rootView;
    this.adView = adView;
    this.analogClock = analogClock;
    this.btnDemand = btnDemand;
    this.btnGroupLayout = btnGroupLayout;
    this.btnMap = btnMap;
    this.btnMenu = btnMenu;
    this.btnPause = btnPause;
    this.btnStartStop = btnStartStop;
    this.btnWaitingStartStop = btnWaitingStartStop;
    this.cardViewAmount = cardViewAmount;
    this.cardViewDowntown = cardViewDowntown;
    this.cardViewOutOfTown = cardViewOutOfTown;
    this.cardViewWalletStatus = cardViewWalletStatus;
    this.constraintLayout = constraintLayout;
    this.dateTextView = dateTextView;
    this.div1 = div1;
    this.div2 = div2;
    this.glv15 = glv15;
    this.glv30 = glv30;
    this.glv65 = glv65;
    this.glv85 = glv85;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.ivHour = ivHour;
    this.ivMinute = ivMinute;
    this.ivSecond = ivSecond;
    this.kmTextView = kmTextView;
    this.layoutExtraCharge = layoutExtraCharge;
    this.layoutWalletStatus = layoutWalletStatus;
    this.mainLayout = mainLayout;
    this.mainLogo = mainLogo;
    this.mainScreenBalance = mainScreenBalance;
    this.mainScreenDriverId = mainScreenDriverId;
    this.mapLayout = mapLayout;
    this.pauseTimeTextView = pauseTimeTextView;
    this.recyclerViewExtraCharge = recyclerViewExtraCharge;
    this.speed = speed;
    this.speedTextView = speedTextView;
    this.topTextView = topTextView;
    this.totalAmountTextView = totalAmountTextView;
    this.totalKiloTextView = totalKiloTextView;
    this.totalTimeTextView = totalTimeTextView;
    this.tvDemand = tvDemand;
    this.tvDemand1 = tvDemand1;
    this.tvPauseTime = tvPauseTime;
    this.tvTotalTime = tvTotalTime;
    this.tvWalletStatus = tvWalletStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very ConstraintLayout that bind received, not a wrapper or a copy.
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no LayoutParams from a parent and is attached
    // nowhere. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. A non-null parent
    // still supplies LayoutParams for the root. Attaching is done by hand below, so root stays the
    // layout's own root; if inflate attached it, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true. Otherwise addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing, the exception is thrown
    // after root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a ConstraintLayout containing all 47 ids looked up
   * below. On success it returns a new binding; on the first absent id it throws.
   */
  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Only the return at the end of this block avoids the throw after it. Every break lands on
    // that throw with id unchanged since the assignment that preceded the failed lookup.
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, if adView and
      // analogClock exist but btnDemand does not, the third check breaks out with id equal to
      // R.id.btnDemand, and the remaining 44 lookups never run.
      id = R.id.adView;
      // ViewBindings.findChildViewById searches the descendants of rootView but not rootView
      // itself. It returns null when no view has the id or when rootView is not a ViewGroup. The
      // result is assigned without a type check, so a view with this id but of another class
      // throws ClassCastException here instead of breaking out.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.analogClock;
      FrameLayout analogClock = ViewBindings.findChildViewById(rootView, id);
      if (analogClock == null) {
        break missingId;
      }

      id = R.id.btnDemand;
      ConstraintLayout btnDemand = ViewBindings.findChildViewById(rootView, id);
      if (btnDemand == null) {
        break missingId;
      }

      id = R.id.btnGroupLayout;
      ConstraintLayout btnGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLayout == null) {
        break missingId;
      }

      id = R.id.btnMap;
      ImageView btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ConstraintLayout btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnStartStop;
      MaterialButton btnStartStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStartStop == null) {
        break missingId;
      }

      id = R.id.btnWaitingStartStop;
      ConstraintLayout btnWaitingStartStop = ViewBindings.findChildViewById(rootView, id);
      if (btnWaitingStartStop == null) {
        break missingId;
      }

      id = R.id.cardViewAmount;
      MaterialCardView cardViewAmount = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAmount == null) {
        break missingId;
      }

      id = R.id.cardViewDowntown;
      MaterialCardView cardViewDowntown = ViewBindings.findChildViewById(rootView, id);
      if (cardViewDowntown == null) {
        break missingId;
      }

      id = R.id.cardViewOutOfTown;
      MaterialCardView cardViewOutOfTown = ViewBindings.findChildViewById(rootView, id);
      if (cardViewOutOfTown == null) {
        break missingId;
      }

      id = R.id.cardViewWalletStatus;
      MaterialCardView cardViewWalletStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardViewWalletStatus == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      MaterialTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.div1;
      View div1 = ViewBindings.findChildViewById(rootView, id);
      if (div1 == null) {
        break missingId;
      }

      id = R.id.div2;
      View div2 = ViewBindings.findChildViewById(rootView, id);
      if (div2 == null) {
        break missingId;
      }

      id = R.id.glv15;
      // Guidelines are looked up like any other view, so removing one from the layout also makes
      // bind throw.
      Guideline glv15 = ViewBindings.findChildViewById(rootView, id);
      if (glv15 == null) {
        break missingId;
      }

      id = R.id.glv30;
      Guideline glv30 = ViewBindings.findChildViewById(rootView, id);
      if (glv30 == null) {
        break missingId;
      }

      id = R.id.glv65;
      Guideline glv65 = ViewBindings.findChildViewById(rootView, id);
      if (glv65 == null) {
        break missingId;
      }

      id = R.id.glv85;
      Guideline glv85 = ViewBindings.findChildViewById(rootView, id);
      if (glv85 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.ivHour;
      ImageView ivHour = ViewBindings.findChildViewById(rootView, id);
      if (ivHour == null) {
        break missingId;
      }

      id = R.id.ivMinute;
      ImageView ivMinute = ViewBindings.findChildViewById(rootView, id);
      if (ivMinute == null) {
        break missingId;
      }

      id = R.id.ivSecond;
      ImageView ivSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivSecond == null) {
        break missingId;
      }

      id = R.id.kmTextView;
      MaterialTextView kmTextView = ViewBindings.findChildViewById(rootView, id);
      if (kmTextView == null) {
        break missingId;
      }

      id = R.id.layoutExtraCharge;
      LinearLayout layoutExtraCharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtraCharge == null) {
        break missingId;
      }

      id = R.id.layoutWalletStatus;
      LinearLayout layoutWalletStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletStatus == null) {
        break missingId;
      }

      // The root is cast directly rather than looked up, because findChildViewById never matches
      // rootView itself. Reaching this line with a root of another class throws
      // ClassCastException, not the missing-view NullPointerException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.mainLogo;
      CircleImageView mainLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainLogo == null) {
        break missingId;
      }

      id = R.id.mainScreenBalance;
      MaterialTextView mainScreenBalance = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenBalance == null) {
        break missingId;
      }

      id = R.id.mainScreenDriverId;
      MaterialTextView mainScreenDriverId = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenDriverId == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      LinearLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.pauseTimeTextView;
      MaterialTextView pauseTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (pauseTimeTextView == null) {
        break missingId;
      }

      id = R.id.recyclerViewExtraCharge;
      RecyclerView recyclerViewExtraCharge = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewExtraCharge == null) {
        break missingId;
      }

      id = R.id.speed;
      MaterialTextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speedTextView;
      MaterialTextView speedTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedTextView == null) {
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      id = R.id.totalAmountTextView;
      TextView totalAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTextView == null) {
        break missingId;
      }

      id = R.id.totalKiloTextView;
      MaterialTextView totalKiloTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalKiloTextView == null) {
        break missingId;
      }

      id = R.id.totalTimeTextView;
      MaterialTextView totalTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeTextView == null) {
        break missingId;
      }

      id = R.id.tvDemand;
      MaterialTextView tvDemand = ViewBindings.findChildViewById(rootView, id);
      if (tvDemand == null) {
        break missingId;
      }

      id = R.id.tvDemand1;
      MaterialTextView tvDemand1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDemand1 == null) {
        break missingId;
      }

      id = R.id.tvPauseTime;
      MaterialTextView tvPauseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPauseTime == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      MaterialTextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tvWalletStatus;
      MaterialTextView tvWalletStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletStatus == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly. rootView is cast again
      // for the first argument and is also passed as mainLayout.
      return new ContentMainBinding((ConstraintLayout) rootView, adView, analogClock, btnDemand,
          btnGroupLayout, btnMap, btnMenu, btnPause, btnStartStop, btnWaitingStartStop,
          cardViewAmount, cardViewDowntown, cardViewOutOfTown, cardViewWalletStatus, constraintLayout,
          dateTextView, div1, div2, glv15, glv30, glv65, glv85, imageView4, imageView5, imageView6,
          ivHour, ivMinute, ivSecond, kmTextView, layoutExtraCharge, layoutWalletStatus, mainLayout,
          mainLogo, mainScreenBalance, mainScreenDriverId, mapLayout, pauseTimeTextView,
          recyclerViewExtraCharge, speed, speedTextView, topTextView, totalAmountTextView,
          totalKiloTextView, totalTimeTextView, tvDemand, tvDemand1, tvPauseTime, tvTotalTime,
          tvWalletStatus);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/name
    // form for the message, e.g. one ending in id/btnDemand. An id the resources cannot name makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so callers never receive a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
