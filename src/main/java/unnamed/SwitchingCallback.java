package unnamed;

import android.text.StaticLayout;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.fragment.app.SpecialEffectsController;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.StaticLayoutBuilderConfigurer;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.MessagingAnalytics;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.ActivityFirstlaunch;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.quarantine.QuarantineListener;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.service.worker.CheckActivityWorker;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.BaseFirebaseMessaging;
import com.renneza.module.myps.utils.CustomDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import np.NPFog;

public final class SwitchingCallback implements LaunchPagerAdapter.PolicyFragment.PolicyListener, SearchView.OnCloseListener, AccessibilityViewCommand, CallbackToFutureAdapter.Resolver, Response.ErrorListener, ObjectConstructor, QuarantineListener, Listener.FileReader, OnSuccessListener, InputConnectionCompat.OnCommitContentListener, MaterialShapeDrawable.OnCornerSizeChangeListener, PurchasesUpdatedListener, CancellationSignal.OnCancelListener, StaticLayoutBuilderConfigurer, SynchronizationGuard.CriticalSection, OnCompleteListener {
    public final int kind;
    public final Object target;

    public SwitchingCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Moves the bottom sheet to its next state when the drag handle is activated
    @Override
    public final boolean a(final View view) {
        final BottomSheetDragHandleView target = (BottomSheetDragHandleView) this.target;
        final int handleConstant = BottomSheetDragHandleView.h;
        final BottomSheetBehavior behavior = target.d;
        if (behavior != null) {
            final boolean skipHalfExpanded = behavior.e_2;
            final int state = behavior.Q;
            int newState;
            if (state == 4) {
                newState = (skipHalfExpanded ? 3 : 6);
            } else if (state == 3) {
                newState = (skipHalfExpanded ? 4 : 6);
            }
            else {
                newState = (target.e ? 3 : 4);
            }
            behavior.e(newState);
            return true;
        }
        return false;
    }

    @Override
    public final void onChunkRead(final byte[] array) {
        switch (this.kind) {
            case 8:
                // Decrypt the chunk and write it to the output stream
                final FileOutputStream fileOutputStream = (FileOutputStream) this.target;
                try {
                    final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    instance.init(2, new SecretKeySpec(FileMatch.aesKey, "AES"), new IvParameterSpec(FileMatch.zeroIv));
                    fileOutputStream.write(instance.doFinal(array));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                ((FileReport)this.target).chunks.add(array);
                break;
        }
    }

    @Override
    public final void c(final Object o) {
        final FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
        final CloudMessage cloudMessage = (CloudMessage) o;
        if (cloudMessage != null) {
            MessagingAnalytics.b(cloudMessage.d);
            firebaseMessaging.e();
        }
    }

    @Override
    public final Object d(final CallbackToFutureAdapter.Completer completer) {
        CheckActivity.runCheck(((CheckActivityWorker) this.target).a_2, false, false, new ClickActionListener(4, completer));
        return "startSomeAsyncStuff";
    }

    @Override
    public final Object e() {
        switch (this.kind) {
            case 18:
                return ((ClientHealthMetricsStore)this.target).c();
            case 19:
                return ((EventStore)this.target).h();
            case 20:
                ((Uploader)this.target).i.a();
                break;
            default:
                final WorkInitializer workInitializer = (WorkInitializer) this.target;
                final Iterator<TransportContext> iterator = ((Iterable<TransportContext>) workInitializer.b.M()).iterator();
                while (iterator.hasNext()) {
                    workInitializer.c.a(iterator.next(), 1);
                }
                break;
        }
        return null;
    }

    @Override
    public final void f(final StaticLayout.Builder builder) {
        final TextInputLayout textInputLayout = (TextInputLayout) this.target;
        final int[][] states = TextInputLayout.G0;
        builder.setBreakStrategy(textInputLayout.x.getBreakStrategy());
    }

    @Override
    public final void g(final Task task) {
        ((ScheduledFuture)this.target).cancel(false);
    }

    @Override
    public final void h(final BillingResult billingResult, final List list) {
        final SettingsInApp settingsInApp = (SettingsInApp) this.target;
        final int defaultState = SettingsInApp.DEFAULT_STATE;
        final int responseCode = billingResult.a;
        if (responseCode == 0) {
            if (list != null && !list.isEmpty()) {
                final boolean[] array = { false };
                for (final Purchase purchase : (List<Purchase>) list) {
                    if (purchase.a() == 1) {
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            final String token = purchase.b();
                            if (token == null) {
                                SharedHelper.throwIllegalArgument("Purchase token must be set");
                                return;
                            }
                            final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                            params.a = token;
                            settingsInApp.billingClient.a(params, settingsInApp.pendingPurchases);
                        }
                        final ArrayList<String> list2 = new ArrayList<String>(purchase.c());
                        if (list2.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || list2.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1") || list2.contains("antivirus.sub.year.gov.dual.v1")) {
                            if (list2.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || list2.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            }
                            else {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            }
                            settingsInApp.tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            settingsInApp.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        }
                        else {
                            if (!list2.contains("com.renneza.antivirus.sub.lifetime.dual.v1") && !list2.contains("antivirus.sub.year.dual.v1") && !list2.contains("antivirus.sub.month.dual.v1")) {
                                continue;
                            }
                            if (list2.contains("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            }
                            else if (list2.contains("antivirus.sub.year.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            }
                            else {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month, "subscription");
                            }
                            settingsInApp.tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                            settingsInApp.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        }
                    }
                    else {
                        if (purchase.a() != 2) {
                            continue;
                        }
                        array[0] = true;
                    }
                }
                final CustomDialog dialog = new CustomDialog(settingsInApp);
                int titleRes;
                if (array[0]) {
                    titleRes = 2131886385;
                }
                else {
                    titleRes = 2131886391;
                }
                dialog.l(titleRes);
                int messageRes;
                if (array[0]) {
                    messageRes = 2131886280;
                }
                else {
                    messageRes = 2131886374;
                }
                dialog.e(messageRes);
                dialog.j(2131886896, new DialogClickListener2(4, settingsInApp));
                dialog.a.k = false;
                dialog.n();
            }
            else {
                CheckActivity.runCheck(settingsInApp, true, true, null);
            }
        }
        else if (responseCode == 7) {
            CheckActivity.runCheck(settingsInApp, true, true, null);
        }
    }

    @Override
    public final void i(final float n) {
        final MaterialButton materialButton = (MaterialButton) this.target;
        final int[] stateSet = MaterialButton.F;
        final int cornerRadius = (int)(n * 0.11f);
        if (materialButton.x != cornerRadius) {
            materialButton.x = cornerRadius;
            materialButton.j();
            materialButton.invalidate();
        }
    }

    @Override
    public final void j(final VolleyError volleyError) {
        ((Listener.CloudToken)this.target).onResult(false);
    }

    @Override
    public final Object k() {
        switch (this.kind) {
            case 5:
                final Constructor constructor = (Constructor) this.target;
                Object instance = null;
                try {
                    instance = constructor.newInstance(null);
                }
                catch (InstantiationException ex) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.b(constructor) + "' with no args", ex);
                }
                catch (InvocationTargetException ex2) {
                    ExceptionThrower.throwRuntimeWithMessage("Failed to invoke constructor '" + ReflectionHelper.b(constructor) + "' with no args", ex2.getCause());
                }
                catch (IllegalAccessException ex3) {
                    final ReflectionHelper.RecordHelper recordHelper = ReflectionHelper.a;
                    ExceptionThrower.throwRuntimeWithMessage("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", ex3);
                }
                return instance;
            default:
                final Class clazz = (Class) this.target;
                try {
                    return UnsafeAllocator.a_2.a(clazz);
                }
                catch (Exception ex4) {
                    throw new RuntimeException("Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", ex4);
                }
        }
    }

    public final void updateStartButton(final boolean b) {
        final ActivityFirstlaunch activityFirstlaunch = (ActivityFirstlaunch) this.target;
        final int startPage = ActivityFirstlaunch.startPage;
        activityFirstlaunch.mainButton.setMode(b ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
        activityFirstlaunch.mainButton.setText(activityFirstlaunch.getString(NPFog.d(2102216158)));
        activityFirstlaunch.mainButton.setEnabled(b);
    }

    @Override
    public final void onCancel() {
        ((SpecialEffectsController.Operation)this.target).a();
    }

    @Override
    public final boolean onClose() {
        switch (this.kind) {
            case 1:
                final ActivityScreenProtector activityScreenProtector = (ActivityScreenProtector) this.target;
                final ArrayList items = ActivityScreenProtector.items;
                activityScreenProtector.resetSearch(true);
                break;
            case 13:
                final PermissionByRisk permissionByRisk = (PermissionByRisk) this.target;
                final int default_POSITION = PermissionByRisk.DEFAULT_POSITION;
                permissionByRisk.resetSearch(true);
                break;
            default:
                final PermissionCategoryDetail permissionCategoryDetail = (PermissionCategoryDetail) this.target;
                final int zero = PermissionCategoryDetail.ZERO;
                permissionCategoryDetail.resetSearch(true);
                break;
        }
        return false;
    }
}
