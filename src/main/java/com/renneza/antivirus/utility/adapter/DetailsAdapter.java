/*
 * Binds scan or quarantine results to a RecyclerView using four row kinds (ad, app, file,
 * setting), chosen from each Items entry's ViewType. App and file rows are filled with text, tags,
 * hashes and nested-file sub-lists from the match, with generic strings used when a rule
 * description or malware name is empty. Each row button gets a click-listener object that holds
 * this adapter and the item. whitelist and restore first show a hint dialog unless a stored
 * preference flag is set; otherwise they remove the item or start a background restore task.
 * processNext walks the shared items list through the listener, using busy and index as a cursor
 * that reset clears.
 */
package com.renneza.antivirus.utility.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Objects;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.DetailsClickListener;
import unnamed.DetailsHintClickListener;
import unnamed.DetailsItemClickListener;
import unnamed.SharedHelper;

/**
 * Row types are decided per position by getItemViewType and must agree with the cases in
 * onCreateViewHolder and onBindViewHolder; a type outside 0 to 3 reaches
 * SharedHelper.throwIllegalArgument in onCreateViewHolder.
 */
public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Preference store that whitelist and restore read for the hint_whitelist and hint_restore
     * flags.
     */
    public final TinyDB database;
    public final PackageManager packageManager;
    public final LayoutInflater inflater;

    /**
     * The same list object the caller passed in, not a copy, so removals made by removeItem are
     * visible to the caller, and processNext reads it by index.
     */
    public final ArrayList<Items> items;
    /**
     * Only Quarantine.Type.Files changes behaviour in this adapter: processNext then starts a
     * clear task instead of handing the first item to the listener.
     */
    public final Quarantine.Type type;
    public final DetailsListener listener;
    /**
     * Language code read once at construction and passed to getLocalizedName and getDescription on
     * every bind, so a later language change needs a new adapter.
     */
    public final String language;
    /**
     * isRtl is set by the constructor; busy and index make up the cursor that processNext advances
     * and reset clears.
     */
    public boolean isRtl = true, busy = false;
    public int index = 0;

    public DetailsAdapter(Context context, Quarantine.Type type, ArrayList<Items> items, Home listener) {
        this.context = context;
        this.database = new TinyDB(context);
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.type = type;
        this.items = items;
        this.listener = listener;
        this.language = Language.getLanguageCode();
        // isRtl becomes true when the layout direction equals LAYOUT_DIRECTION_LTR; bind code then
        // gives text Gravity.START, and Gravity.END otherwise.
        this.isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers returned here are the ones onCreateViewHolder and onBindViewHolder switch
        // on, and they equal the ViewType toInt values.
        Items.ViewType type = items.get(position).viewType;
        switch (type) {
            case Ad:
                return 0;
            case App:
                return 1;
            case File:
                return 2;
            case Setting:
                return 3;
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                // Ad rows inflate recycler_scan_safe into a SafeViewHolder, which keeps no view
                // fields.
                SafeViewHolder holder = new SafeViewHolder(inflater.inflate(R.layout.recycler_scan_safe, parent, false));
                AppCompatImageView icon = holder.itemView.findViewById(NPFog.d(2102806497));
                TextView title = holder.itemView.findViewById(NPFog.d(2102806363));
                TextView description = holder.itemView.findViewById(NPFog.d(2102806341));
                Button primaryButton = holder.itemView.findViewById(NPFog.d(2102805536));
                Button secondaryButton = holder.itemView.findViewById(NPFog.d(2102805538));

                return holder;
            }
            case 1:
                return new AppViewHolder(inflater.inflate(R.layout.recycler_scan_results_app, parent, false));
            case 2:
                return new FileViewHolder(inflater.inflate(R.layout.recycler_scan_results_file, parent, false));
            case 3:
                return new SettingViewHolder(inflater.inflate(R.layout.recycler_scan_results_setting, parent, false));
        }

        // Any other view type ends here; the null return is reached only if that helper returns
        // normally.
        SharedHelper.throwIllegalArgument("Missing ViewType for DetailsAdapter.");
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type comes from the current item, so the cast in each case below matches the holder
        // that onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);

        // Edge padding depends on position: the first row gets 10dp on top, and the last row gets
        // 10dp at the bottom for ads or 80dp otherwise. For example, a one-item list holding an
        // app gets 10dp top and 80dp bottom. removeItem rebinds neighbours for this reason.
        holder.itemView.setPadding(
                0,
                position == 0 ? Utility.dpToPx(context, 10) : 0, 0,
                position == items.size() - 1 ? Utility.dpToPx(context, viewType == 0 ? 10 : 80) : 0
        );

        switch (viewType) {
            case 0: {
                SafeViewHolder safeViewHolder = (SafeViewHolder) holder;
                Items item = items.get(position);

                // Ad items carry no ad to bind
                throw new NullPointerException();
            }
            case 1: {
                AppViewHolder appViewHolder = (AppViewHolder) holder;

                TextView title = appViewHolder.title;
                AppCompatImageView icon = appViewHolder.icon;
                TextView installer = appViewHolder.installer;
                ViewGroup tagsLayout = appViewHolder.tagsLayout;
                TextView threatName = appViewHolder.threatName;
                TextView description = appViewHolder.description;
                Button whitelistButton = appViewHolder.whitelistButton;
                Button actionButton = appViewHolder.actionButton;
                LinearLayout filesContainer = appViewHolder.filesContainer;
                RecyclerView filesList = appViewHolder.filesList;

                Items item = items.get(position);
                // getAppMatch is safe to use because the App view type is only set by
                // Items.ofMatch when hasAppMatch is true.
                AppMatch match = item.match.getAppMatch();

                // The title shows the label looked up for the package; the raw package name goes
                // to the packageName view further down.
                title.setText(Utility.getAppLabel(context, match.getPkgName()));
                title.setGravity(isRtl ? Gravity.START : Gravity.END);

                // Cleared first because holders are recycled and would otherwise keep the tags of
                // an earlier row.
                tagsLayout.removeAllViews();
                try {
                    ArrayList<String> added = new ArrayList<>();

                    // Each localized tag name is shown once. A tag whose type is none of the four
                    // cases keeps background -1 and is skipped. A NullPointerException drops only
                    // that tag, while a ClassCastException ends the whole loop.
                    for (LifeRule.RuleTag tag : match.getTags()) {
                        try {
                            int color = -1, background = -1;
                            switch (tag.getType()) {
                                case INFORMATIVE:
                                    color = R.color.blue;
                                    background = R.drawable.tag_blue;
                                    break;
                                case WARNING:
                                    color = R.color.yellow;
                                    background = R.drawable.tag_yellow;
                                    break;
                                case SUSPICIOUS:
                                    color = R.color.orange;
                                    background = R.drawable.tag_orange;
                                    break;
                                case MALWARE:
                                    color = R.color.red;
                                    background = R.drawable.tag_red;
                                    break;
                            }

                            String name = tag.getLocalizedName(language);
                            if (background != -1 && !added.contains(name)) {
                                // Inflated with no parent, so the tag root's layout attributes are
                                // not applied; addView then gives it the FlexboxLayout's default
                                // params.
                                View tagLayout = inflater.inflate(R.layout.layout_tag, null);
                                ((TextView) tagLayout.findViewById(NPFog.d(2102806367))).setText(name);
                                ((TextView) tagLayout.findViewById(NPFog.d(2102806367))).setTextColor(ContextCompat.getColor(context, color));
                                tagLayout.findViewById(NPFog.d(2102806367)).setBackgroundResource(background);
                                tagsLayout.addView(tagLayout);
                                added.add(name);
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                } catch (ClassCastException ignored) {
                }

                threatName.setText(match.getMalwareName());
                threatName.setGravity(isRtl ? Gravity.START : Gravity.END);
                // The threat name is shown only for a match that is neither warning nor suspicious
                // and has a non-empty malware name.
                threatName.setVisibility(
                        match.isWarning() || match.isSuspicious() || match.getMalwareName().isEmpty() ?
                                View.GONE : View.VISIBLE
                );

                String desc = match.getDescription(language);
                // Text is chosen in this order. First, the rule's own description with {appname}
                // and {packagename} filled in. Otherwise, if there are nested files, a format
                // string with the app label plus a second string. Otherwise, a sentence picked by
                // malware name and flags, followed by scan_exe_description_1. A name containing
                // "not a virus" or "not-a-virus", in any letter case, picks scan_exe_description
                // before isMalware is checked.
                description.setText(
                        !desc.isEmpty() ?
                                desc
                                        .replace("{appname}", Utility.getAppLabel(context, match.getPkgName()))
                                        .replace("{packagename}", match.getPkgName())
                                : !match.getNestedFiles().isEmpty() ?
                                (String.format(context.getString(NPFog.d(2102216217)),
                                        Utility.getAppLabel(context, match.getPkgName()))
                                        + " " + context.getString(NPFog.d(2102216221))).trim()
                                : new StringBuilder()
                                .append(
                                        match.getMalwareName().toLowerCase().contains("not a virus") || match.getMalwareName().toLowerCase().contains("not-a-virus") ? String.format(context.getString(R.string.scan_exe_description),
                                                Utility.getAppLabel(context, match.getPkgName()))
                                                + " " :
                                                match.isMalware() ? String.format(context.getString(NPFog.d(2102216223)),
                                                        Utility.getAppLabel(context, match.getPkgName()))
                                                        + " " : String.format(context.getString(NPFog.d(2102216210)),
                                                        Utility.getAppLabel(context, match.getPkgName())
                                                ) + " "
                                )
                                .append(context.getString(R.string.scan_exe_description_1))
                                .toString().trim()
                );
                description.setGravity(isRtl ? Gravity.START : Gravity.END);
                appViewHolder.packageName.setText(match.getPkgName());

                try {
                    String nameStore;
                    // getInstallerPackageName can return null, and trim then throws. That case and
                    // any lookup failure fall into the catch and show the unknown-installer
                    // string, as does a blank name.
                    if ((nameStore = packageManager.getInstallerPackageName(match.getPkgName()).trim()).isEmpty())
                        nameStore = context.getString(R.string.scan_unknown_installed);
                    installer.setText(nameStore);
                } catch (Exception ignore) {
                    installer.setText(context.getString(R.string.scan_unknown_installed));
                }

                // The versionName view receives the SHA-256 and its row is hidden when the hash is
                // empty; the MD5 is handled the same way through extraInfo.
                appViewHolder.versionName.setText(match.getSha256());
                appViewHolder.versionLayout.setVisibility(match.getSha256().isEmpty() ? View.GONE : View.VISIBLE);

                appViewHolder.extraInfo.setText(match.getMd5());
                appViewHolder.extraLayout.setVisibility(match.getMd5().isEmpty() ? View.GONE : View.VISIBLE);

                try {
                    // If any of these lookups throws, for example for a package that is no longer
                    // installed, both date rows are hidden together, even when the icon was
                    // already set.
                    icon.setImageDrawable(packageManager.getApplicationIcon(match.getPkgName()));

                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(match.getPkgName(), 0);
                    appViewHolder.lastUpdated.setText(Utility.DateUtility.formatDateTime(context, packageInfo.lastUpdateTime));
                    appViewHolder.installed.setText(Utility.DateUtility.formatDateTime(context, packageInfo.firstInstallTime));
                    appViewHolder.updatedLayout.setVisibility(View.VISIBLE);
                    appViewHolder.installedLayout.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    appViewHolder.updatedLayout.setVisibility(View.GONE);
                    appViewHolder.installedLayout.setVisibility(View.GONE);
                }

                // With no nested files both views are hidden. Otherwise a vertical list is built
                // for this match. It stays hidden if that adapter reports
                // zero items.
                try {
                    if (match.getNestedFiles().isEmpty()) {
                        filesContainer.setVisibility(View.GONE);
                        filesList.setVisibility(View.GONE);
                    } else {
                        // Animations are off and a fresh adapter is built on every bind, so a
                        // recycled holder never keeps the previous row's files.
                        filesList.setItemAnimator(null);
                        filesList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                        NestedFilesAdapter adapter = new NestedFilesAdapter(context, match.getNestedFiles());
                        filesList.setAdapter(adapter);
                        filesList.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                        filesContainer.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Throwable e) {
                    // Any error while building the nested list hides both views instead of failing
                    // the whole bind.
                    filesContainer.setVisibility(View.GONE);
                    filesList.setVisibility(View.GONE);
                }

                // This app's own package gets no whitelist button.
                whitelistButton.setVisibility(
                        match.getPkgName().equals(context.getPackageName()) ? View.GONE : View.VISIBLE
                );
                // Each button gets its own listener holding this adapter, the item and a code: 0
                // and 1 for app rows, and 2 to 4 for file rows.
                whitelistButton.setOnClickListener(new DetailsClickListener(this, item, 0));
                actionButton.setOnClickListener(new DetailsClickListener(this, item, 1));
                break;
            }
            case 2: {
                FileViewHolder fileViewHolder = (FileViewHolder) holder;

                Items item = items.get(position);
                // File rows come from Items.ofMatch when hasAppMatch is false.
                FileMatch match = item.match.getFileMatch();

                AppCompatImageView icon = fileViewHolder.icon;
                ViewGroup tagsLayout = fileViewHolder.tagsLayout;
                TextView description = fileViewHolder.description;
                TextView title = fileViewHolder.fileName;
                TextView threatName = fileViewHolder.threatName;
                Button restoreButton = fileViewHolder.restoreButton;
                Button actionButton = fileViewHolder.actionButton;
                LinearLayout nestedContainer = fileViewHolder.nestedContainer;
                RecyclerView nestedList = fileViewHolder.nestedList;

                // Tint priority is warning yellow, then suspicious orange, then red, so a match
                // with neither flag is red as well.
                ImageViewCompat.setImageTintList(
                        icon, ColorStateList.valueOf(
                                match.isWarning() ? ContextCompat.getColor(context, R.color.yellow) :
                                        match.isSuspicious() ? ContextCompat.getColor(context, R.color.orange) :
                                                ContextCompat.getColor(context, R.color.red)
                        )
                );

                title.setText(match.getFName());
                title.setGravity(isRtl ? Gravity.START : Gravity.END);

                tagsLayout.removeAllViews();
                try {
                    ArrayList<String> added = new ArrayList<>();

                    // Tags are filtered the same way as in app rows: deduplicated by localized
                    // name, unknown types skipped, a per-tag NullPointerException ignored, and a
                    // ClassCastException stopping the loop.
                    for (FileRule.RuleTag tag : match.getTags()) {
                        try {
                            int color = -1, background = -1;
                            switch (tag.getType()) {
                                case INFORMATIVE:
                                    color = R.color.blue;
                                    background = R.drawable.tag_blue;
                                    break;
                                case WARNING:
                                    color = R.color.yellow;
                                    background = R.drawable.tag_yellow;
                                    break;
                                case SUSPICIOUS:
                                    color = R.color.orange;
                                    background = R.drawable.tag_orange;
                                    break;
                                case MALWARE:
                                    color = R.color.red;
                                    background = R.drawable.tag_red;
                                    break;
                            }

                            String name = tag.getLocalizedName(language);
                            if (background != -1 && !added.contains(name)) {
                                View tagLayout = inflater.inflate(NPFog.d(2102609191), null);
                                ((TextView) tagLayout.findViewById(NPFog.d(2102806367))).setText(name);
                                ((TextView) tagLayout.findViewById(NPFog.d(2102806367))).setTextColor(ContextCompat.getColor(context, color));
                                tagLayout.findViewById(NPFog.d(2102806367)).setBackgroundResource(background);
                                tagsLayout.addView(tagLayout);
                                added.add(name);
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                } catch (ClassCastException ignored) {
                }

                String threat = match.getMalwareName();
                // An empty malware name is replaced by a label chosen from the flags, with malware
                // checked first. For example, a match flagged both malware and suspicious shows
                // Trojan/Malware, and a match with no flag set takes the last string.
                if (threat.isEmpty()) {
                    if (match.isMalware()) threat = "Trojan/Malware";
                    else if (match.isSuspicious()) threat = context.getString(NPFog.d(2102216214));
                    else if (match.isWarning()) threat = context.getString(NPFog.d(2102215125));
                    else threat = context.getString(NPFog.d(2102215891));
                }

                threatName.setText(threat);
                threatName.setGravity(isRtl ? Gravity.START : Gravity.END);

                String desc = match.getDescription(language);
                // Description order is as follows. First, the rule's text with {filename},
                // {filepath}, {appname} and {packagename} filled in; the last two both receive
                // getPName. Otherwise, for names without "not a virus" or "not-a-virus", a format
                // chosen by malware, then suspicious, then other. Otherwise, a generic sentence
                // plus a second string. The checks read getMalwareName, not the substituted threat
                // label.
                description.setText(
                        !desc.isEmpty() ?
                                desc
                                        .replace("{filename}", match.getFName())
                                        .replace("{filepath}", match.getFPath())
                                        .replace("{appname}", match.getPName())
                                        .replace("{packagename}", match.getPName())
                                :
                                !match.getMalwareName().toLowerCase().contains("not a virus") && !match.getMalwareName().toLowerCase().contains("not-a-virus") ?
                                        match.isMalware() ? String.format(context.getString(NPFog.d(2102216222)),
                                                match.getFName()) :
                                                match.isSuspicious() ? String.format(context.getString(NPFog.d(2102216220)),
                                                        match.getFName()) :
                                                        String.format(context.getString(NPFog.d(2102216216)),
                                                                match.getFName())
                                        : new StringBuilder()
                                        .append(String.format(context.getString(NPFog.d(2102216210)), match.getFName())).append(" ").append(context.getString(NPFog.d(2102216221)))
                                        .toString().trim()
                );
                description.setGravity(isRtl ? Gravity.START : Gravity.END);

                // Path, SHA-256 and MD5 are shown as they are; the two hash rows hide when their
                // value is empty.
                fileViewHolder.path.setText(match.getFPath());

                fileViewHolder.extraText.setText(match.getSha256());
                fileViewHolder.extraLayout.setVisibility(match.getSha256().isEmpty() ? View.GONE : View.VISIBLE);

                fileViewHolder.hashText.setText(match.getMd5());
                fileViewHolder.hashLayout.setVisibility(match.getMd5().isEmpty() ? View.GONE : View.VISIBLE);

                try {
                    // Nested files are handled as in app rows, except that a failure also prints
                    // its stack trace before hiding both views.
                    if (match.getNestedFiles().isEmpty()) {
                        nestedContainer.setVisibility(View.GONE);
                        nestedList.setVisibility(View.GONE);
                    } else {
                        nestedList.setItemAnimator(null);
                        nestedList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                        NestedFilesAdapter adapter = new NestedFilesAdapter(context, match.getNestedFiles());
                        nestedList.setAdapter(adapter);
                        nestedList.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                        nestedContainer.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    nestedContainer.setVisibility(View.GONE);
                    nestedList.setVisibility(View.GONE);
                }

                // With a non-null getQFile the button uses one label and code 2; otherwise it uses
                // another label and code 3. The button's meaning therefore depends on whether a
                // quarantined file is attached.
                if (match.getQFile() != null) {
                    restoreButton.setText(context.getString(NPFog.d(2102216439)));
                    restoreButton.setOnClickListener(new DetailsClickListener(this, item, 2));
                } else {
                    restoreButton.setText(context.getString(NPFog.d(2102215898)));
                    restoreButton.setOnClickListener(new DetailsClickListener(this, item, 3));
                }
                actionButton.setOnClickListener(new DetailsClickListener(this, item, 4));
                break;
            }
            case 3: {
                SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
                AppCompatImageView icon = settingViewHolder.icon;
                TextView title = settingViewHolder.title;
                TextView message = settingViewHolder.message;
                Button primaryButton = settingViewHolder.primaryButton;
                Button secondaryButton = settingViewHolder.secondaryButton;

                Items item = items.get(position);
                // Setting rows keep the whole Match, but only its key is read here.
                Match match = item.match;

                title.setGravity(isRtl ? Gravity.START : Gravity.END);
                message.setGravity(isRtl ? Gravity.START : Gravity.END);

                // Every setting row is tinted yellow before the key decides the icon, padding,
                // texts and buttons.
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow)));
                // Only these two keys are handled; any other key gets just the gravity and the
                // tint.
                if (match.getMatchKey().equals("com.renneza.antivirus.never_scanned")) {
                    icon.setImageResource(R.drawable.baseline_visibility_24);
                    icon.setPadding(0, 0, 0, 0);
                    // Made visible again because the cloud_outdated branch hides the primary
                    // button and holders are shared between rows.
                    primaryButton.setVisibility(View.VISIBLE);

                    title.setText(context.getString(NPFog.d(2102216617)));
                    message.setText(context.getString(NPFog.d(2102216616)));

                    primaryButton.setText(context.getString(NPFog.d(2102215898)));
                    // Codes 0 and 1 tell the DetailsItemClickListener which button was pressed;
                    // both listeners also carry the item and the match.
                    primaryButton.setOnClickListener(new DetailsItemClickListener(this, item, match, 0));
                    secondaryButton.setText(context.getString(NPFog.d(2102216320)));
                    secondaryButton.setOnClickListener(new DetailsItemClickListener(this, item, match, 1));
                } else if (match.getMatchKey().equals("com.renneza.antivirus.cloud_outdated")) {
                    // 9dp of padding shrinks this icon inside its view; the never_scanned branch
                    // sets the padding back to zero because holders are reused.
                    int dp = Utility.dpToPx(context, 9);
                    icon.setImageResource(R.drawable.baseline_more_time_24);
                    icon.setPadding(dp, dp, dp, dp);

                    title.setText(context.getString(NPFog.d(2102216001)));
                    message.setText(context.getString(NPFog.d(2102216000)));

                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setText(context.getString(NPFog.d(2102216079)));
                    // Only the secondary button is used here, with an ActionClickListener given
                    // code 2 and the match.
                    secondaryButton.setOnClickListener(new ActionClickListener(this, 2, match));
                }
                break;
            }
        }
    }

    /**
     * With hint_whitelist unset, a dialog names the app or the file, and its negative button gets
     * a DetailsHintClickListener with code 0. With the flag set, the item is removed with
     * whitelist true, which also drops its match from quarantine, and then listener.onWhitelisted
     * is called. A null match, or one with neither an app nor a file part, does nothing.
     */
    public void whitelist(Items item) {
        if (item.match == null) return;
        if (item.match.hasAppMatch() || item.match.hasFileMatch()) {
            if (!database.prefs.getBoolean("hint_whitelist", false)) {
                // For app matches the match key is passed to getAppLabel, so it is treated as a
                // package name.
                String what = item.match.hasAppMatch() ?
                        Utility.getAppLabel(context, item.match.getMatchKey()) :
                        item.match.getFileMatch().getFName();
                CustomDialog dialog = new CustomDialog(context);
                dialog.setMessageText(context.getString(NPFog.d(2102215121)));
                dialog.setTitleText(String.format(context.getString(NPFog.d(2102215122)), what));
                dialog.showCloseButton(android.R.string.cancel);
                dialog.setNegativeButton(context.getString(NPFog.d(2102215121)), new DetailsHintClickListener(this, item, 0));
                dialog.show();
            } else {
                removeItem(item, true);
                if (listener != null) listener.onWhitelisted(item.match);
            }
        }
    }

    /**
     * Only file matches can be restored. With hint_restore unset, a dialog named after the file is
     * shown and its negative button gets a DetailsHintClickListener with code 1. With the flag
     * set, a progress dialog is shown and a FileRestoreTask runs on a Needle background thread.
     */
    public void restore(Items item) {
        if (item.match == null) return;
        if (item.match.hasFileMatch()) {
            if (!database.prefs.getBoolean("hint_restore", false)) {
                CustomDialog dialog = new CustomDialog(context);
                dialog.setMessageText(context.getString(NPFog.d(2102216439)));
                dialog.setTitleText(String.format(context.getString(NPFog.d(2102216438)), item.match.getFileMatch().getFName()));
                dialog.showCloseButton(android.R.string.cancel);
                dialog.setNegativeButton(context.getString(NPFog.d(2102216439)), new DetailsHintClickListener(this, item, 1));
                dialog.show();
            } else {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
                progressDialog.setProgressMessage(
                        String.format(context.getString(NPFog.d(2102216432)), item.match.getFileMatch().getFName())
                );
                progressDialog.show();

                // The progress dialog is shown before the task starts, and is handed to the task
                // along with the executor, this adapter and the item.
                BackgroundThreadExecutor executor = Needle.onBackgroundThread();
                executor.withTaskType("restore-file");
                executor.execute(new FileRestoreTask(this, item, progressDialog, executor));
            }
        }
    }

    /**
     * The lookup uses Items.equals, so any entry with the same view type and match key is removed,
     * not only this exact object; when nothing matches, neither the list nor quarantine changes.
     */
    public void removeItem(Items item, boolean whitelist) {
        int index = items.indexOf(item);
        if (index >= 0) {
            // The list changes before notifyItemRemoved so the adapter's count and positions agree
            // with what RecyclerView is told.
            items.remove(index);
            // With whitelist true, the match key is also removed from the device quarantine.
            if (whitelist && item.match != null)
                Device.instance.getQuarantine().removeMatch(item.match.getMatchKey());
            notifyItemRemoved(index);
            // Neighbours are rebound because edge padding depends on position: removing the first
            // row gives the new first row its top padding, and removing the last row gives the new
            // last row its bottom padding. For example, with 3 items, removing index 2 leaves size
            // 2, so index equals size and row 1 is refreshed.
            if (index == 0 && !items.isEmpty()) notifyItemChanged(0);
            if (index == items.size() && index > 0) notifyItemChanged(index - 1);
        }
    }

    /**
     * Returns true when an item was handed to listener.onProcessItem. The first call (busy false)
     * starts at index 0, and each later call moves one step on. Past the end, with items left, it
     * resets and starts again from index 0; with the list empty, it resets and returns false. For
     * example, items A and B give A, then B, then A again on the third call. For Files, the start
     * step launches a QuarantineClearTask and returns false instead.
     */
    public boolean processNext() {
        if (!busy) {
            busy = true;
            index = 0;
        } else {
            index++;
            if (index < items.size()) {
                Items item = items.get(index);
                // continues is passed as false from every call in this method.
                if (listener != null) listener.onProcessItem(item, false);
                return true;
            } else {
                if (items.size() > 0) {
                    // The recursive call sees busy false and takes the start branch, so for Files
                    // it launches the clear task again.
                    reset();
                    return processNext();
                } else reset();
                return false;
            }
        }

        // Reached only on a start call; busy stays true afterwards until reset is called.
        if (type == Quarantine.Type.Files) {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
            progressDialog.setProgressMessage(context.getString(NPFog.d(2102216049)));
            progressDialog.show();

            BackgroundThreadExecutor executor = Needle.onBackgroundThread();
            executor.withTaskType("delete-file");
            executor.execute(new QuarantineClearTask(this, progressDialog));
            return false;
        } else {
            if (items.size() > 0) {
                // index is 0 here, so the first item is handed to the listener.
                Items item = items.get(index);
                if (listener != null) listener.onProcessItem(item, false);
                return true;
            } else reset();
            return false;
        }
    }


    /**
     * Also called by processNext when it runs past the end or finds the list empty.
     */
    public void reset() {
        index = 0;
        busy = false;
    }

    /**
     * Holder for ad rows; it keeps no view references.
     */
    public static class SafeViewHolder extends RecyclerView.ViewHolder {

        public SafeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the app row's views once per holder so binding does no lookups. The ids for icon,
     * title, description and the two buttons are the same as those read by the file and setting
     * holders.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;
        public final TextView title;
        public final FlexboxLayout tagsLayout;
        public final TextView threatName;
        public final TextView description;
        public final TextView packageName;
        public final TextView installer;
        public final TextView versionName;
        public final TextView lastUpdated;
        public final TextView installed;
        public final RelativeLayout versionLayout;
        public final RelativeLayout updatedLayout;
        public final RelativeLayout installedLayout;
        public final Button whitelistButton;
        public final Button actionButton;
        public final TextView extraInfo;
        public final RelativeLayout extraLayout;
        public final LinearLayout filesContainer;
        public final RecyclerView filesList;


        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(NPFog.d(2102806497));
            title = itemView.findViewById(NPFog.d(2102806363));
            threatName = itemView.findViewById(NPFog.d(2102806527));
            tagsLayout = itemView.findViewById(NPFog.d(2102805677));
            description = itemView.findViewById(NPFog.d(2102806341));
            packageName = itemView.findViewById(NPFog.d(2102806336));
            installer = itemView.findViewById(NPFog.d(2102806349));
            versionName = itemView.findViewById(NPFog.d(2102806338));
            lastUpdated = itemView.findViewById(NPFog.d(2102806351));
            installed = itemView.findViewById(NPFog.d(2102806343));
            versionLayout = itemView.findViewById(NPFog.d(2102805520));
            updatedLayout = itemView.findViewById(NPFog.d(2102805523));
            installedLayout = itemView.findViewById(NPFog.d(2102805521));
            whitelistButton = itemView.findViewById(NPFog.d(2102805536));
            actionButton = itemView.findViewById(NPFog.d(2102805538));
            extraInfo = itemView.findViewById(NPFog.d(2102806337));
            extraLayout = itemView.findViewById(NPFog.d(2102805522));
            filesContainer = itemView.findViewById(NPFog.d(2102805711));
            filesList = itemView.findViewById(NPFog.d(2102805710));
        }
    }

    /**
     * Looks up the file row's views once per holder. The SHA-256 and MD5 rows use the same ids as
     * the app row's version and extra rows, and the nested list uses the app row's files-list ids;
     * the threat name uses a different id.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;
        public final TextView fileName;
        public final FlexboxLayout tagsLayout;
        public final TextView threatName;
        public final TextView description;
        public final TextView path;
        public final TextView extraText;
        public final RelativeLayout extraLayout;
        public final TextView hashText;
        public final RelativeLayout hashLayout;
        public final Button restoreButton;
        public final Button actionButton;
        public final LinearLayout nestedContainer;
        public final RecyclerView nestedList;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(NPFog.d(2102806497));
            fileName = itemView.findViewById(NPFog.d(2102806363));
            threatName = itemView.findViewById(NPFog.d(2102806405));
            tagsLayout = itemView.findViewById(NPFog.d(2102805677));
            description = itemView.findViewById(NPFog.d(2102806341));
            path = itemView.findViewById(NPFog.d(2102806339));
            extraText = itemView.findViewById(NPFog.d(2102806338));
            extraLayout = itemView.findViewById(NPFog.d(2102805520));
            hashText = itemView.findViewById(NPFog.d(2102806337));
            hashLayout = itemView.findViewById(NPFog.d(2102805522));
            restoreButton = itemView.findViewById(NPFog.d(2102805536));
            actionButton = itemView.findViewById(NPFog.d(2102805538));
            nestedContainer = itemView.findViewById(NPFog.d(2102805711));
            nestedList = itemView.findViewById(NPFog.d(2102805710));
        }
    }

    /**
     * Setting rows need only an icon, two texts and two buttons.
     */
    public static class SettingViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;
        public final TextView title;
        public final TextView message;
        public final Button primaryButton;
        public final Button secondaryButton;

        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(NPFog.d(2102806497));
            title = itemView.findViewById(NPFog.d(2102806363));
            message = itemView.findViewById(NPFog.d(2102806341));
            primaryButton = itemView.findViewById(NPFog.d(2102805536));
            secondaryButton = itemView.findViewById(NPFog.d(2102805538));
        }
    }

    /**
     * The constructor takes a Home and stores it here, so Home implements this interface. This
     * adapter itself calls only onProcessItem, from processNext, and onWhitelisted, from
     * whitelist.
     */
    public interface DetailsListener {
        void onProcessItem(Items item, boolean continues);

        void onWhitelisted(Match match);

        void onRestored(Match match);

        void onResult(boolean justRestored);

        void onCleared();

        void onFinished();
    }

    /**
     * One list row: a match plus the view type that selects its layout and its binding branch.
     */
    public static class Items {

        public Match match;
        public Items.ViewType viewType;

        /**
         * Picks App when the match has an app part and File otherwise, so a match with neither
         * part is still shown as a file row.
         */
        public static Items ofMatch(Match match) {
            Items items = new Items();
            items.match = match;
            items.viewType = match.hasAppMatch() ? ViewType.App : ViewType.File;
            return items;
        }

        /**
         * Setting rows keep the match so binding can read its key.
         */
        public static Items ofSetting(Match match) {
            Items items = new Items();
            items.match = match;
            items.viewType = ViewType.Setting;
            return items;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Items items = (Items) o;
            if (viewType != items.viewType) return false;
            else {
                if (viewType == ViewType.Ad) return true;
                else if (viewType == Items.ViewType.Setting)
                    return match.getMatchKey().equals(items.match.getMatchKey());
                else if (viewType == ViewType.App)
                    return match.getMatchKey().equals(items.match.getMatchKey());
                else if (viewType == ViewType.File)
                    return match.getMatchKey().equals(items.match.getMatchKey());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(match, viewType);
        }

        @NonNull
        @Override
        public String toString() {
            // The ad part is printed as the fixed text ad=null; only match and viewType vary.
            return "Items{" +
                    "ad=null" +
                    ", match=" + match +
                    ", viewType=" + viewType +
                    '}';
        }

        /**
         * Each constant's number equals the value getItemViewType returns for that type, and toInt
         * gives it back.
         */
        public enum ViewType {
            Ad(0), App(1), File(2), Setting(3);

            private final int value;

            ViewType(int i) {
                this.value = i;
            }

            public int toInt() {
                return value;
            }
        }
    }
}
