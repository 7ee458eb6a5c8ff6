/*
 * Edits the user's own card. On first open the card is loaded from the private JSON file
 * "card_file"; after recreation it comes back from a serialized EditState. onResume rebuilds a
 * fixed column in the "editors" layout: a header row for portrait, name and signature, then eleven
 * field rows. onResume, collectCardData and onSaveInstanceState all address these rows by child
 * index, so their orders must match. On save or back, collectCardData builds currentCard, which
 * holds only the fields that differ from originalCard, and editedCard, which holds every field and
 * is what saveCard writes. Portrait changes pass through pick, capture, crop and effect
 * activities, chained by request codes, into "card_portrait_edit". notifyCardChanged copies that
 * file over "card_portrait".
 */
package com.quararex.ttcontact.flick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.utils.listitem.ListItemBackgrounds;
import com.quararex.ttcontact.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片编辑界面. 分为昵称、个性签名和联系方式的编辑.
 */
public class CardEditActivity extends Activity implements View.OnClickListener {

    /**
     * These request codes go to startActivityForResult and are dispatched in onActivityResult;
     * REQUEST_PICK_DONE is handled the same way as REQUEST_EDIT_PICTURE.
     */
    private static final int REQUEST_PICK_IMAGE = 0;

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    private static final int REQUEST_IMAGE_CROP = 2;

    private static final int REQUEST_EDIT_PICTURE = 3;

    private static final int REQUEST_PICK_DONE = 4;


    /**
     * These are dialog ids for showDialog. onCreateDialog builds each dialog once per id, and
     * onPrepareDialog refreshes it each time it is shown.
     */
    private static final int DIALOG_PROGRESS = 1;

    private static final int DIALOG_PICK_IMAGE = 0;

    private static final int DIALOG_UNSAVE_CONFIRM = 2;

    /**
     * Reads the rows by index in the order onResume adds them: child 0 is the header holder, and
     * children 1 to 11 are field rows read through getFieldText. It needs onResume to have run, so
     * that the rows exist and originalCard is not null.
     */
    private void collectCardData() {
        LinearLayout lstFields = (LinearLayout) findViewById(R.id.editors);

        int i = 0;

        ItemViewHolder nameHolder = (ItemViewHolder) lstFields.getChildAt(i++).getTag();

        // A new currentCard on every call keeps a diff from an earlier back press or save from
        // leaking into this one.
        currentCard = new CardInfo();

        CardInfo old = originalCard;

        String name = nameHolder.titleView.getText().toString();
        String signature = nameHolder.subtitleView.getText().toString();

        String cellPhone = getFieldText(lstFields, i++);
        String workPhone = getFieldText(lstFields, i++);
        String email = getFieldText(lstFields, i++);
        String company = getFieldText(lstFields, i++);
        String department = getFieldText(lstFields, i++);
        String position = getFieldText(lstFields, i++);
        String school = getFieldText(lstFields, i++);
        String address = getFieldText(lstFields, i++);
        String website = getFieldText(lstFields, i++);
        String qq = getFieldText(lstFields, i++);
        String msn = getFieldText(lstFields, i++);

        // Each field keeps only what changed: old "Ann" with typed "Ann" gives null, while typed
        // "Anna" gives "Anna".
        currentCard.displayName = nullIfSame(old.displayName, name);
        currentCard.signature = nullIfSame(old.signature, signature);
        currentCard.mobilePhone = nullIfSame(old.mobilePhone, cellPhone);
        currentCard.workPhone = nullIfSame(old.workPhone, workPhone);

        currentCard.email = nullIfSame(old.email, email);
        currentCard.company = nullIfSame(old.company, company);
        currentCard.department = nullIfSame(old.department, department);
        currentCard.position = nullIfSame(old.position, position);

        currentCard.school = nullIfSame(old.school, school);
        currentCard.location = nullIfSame(old.location, address);
        currentCard.website = nullIfSame(old.website, website);
        currentCard.qq = nullIfSame(old.qq, qq);
        currentCard.msn = nullIfSame(old.msn, msn);

        File editPortrait = new File(getFilesDir(), "card_portrait");

        // The portrait keeps whatever a new CardInfo starts with in two cases: an edited portrait
        // is pending, or a portrait existed when the screen opened but "card_portrait" has since
        // been deleted, which is the case logged below. In every other case it is set to null, the
        // same as an unchanged field.
        if (new File(getFilesDir(), "card_portrait_edit").exists()) {
            // an edited portrait is waiting to be saved
        } else {
            if (!portraitExists || !editPortrait.exists()) {
                AppLog.error("edit" + portraitExists + " " + editPortrait.exists());
            } else {
                currentCard.portrait = null;
            }


            if (!portraitExists) {
                currentCard.portrait = null;
            }
        }

        // editedCard is created once and reused; every call overwrites all of its fields with the
        // current raw text, changed or not.
        if (editedCard == null) {
            editedCard = new CardInfo();
        }

        editedCard.displayName = name;
        editedCard.signature = signature;
        editedCard.mobilePhone = cellPhone;
        editedCard.workPhone = workPhone;

        editedCard.email = email;
        editedCard.company = company;
        editedCard.department = department;
        editedCard.position = position;

        editedCard.school = school;
        editedCard.location = address;
        editedCard.website = website;
        editedCard.qq = qq;
        editedCard.msn = msn;

        // The theme cannot be edited here, so it is carried over from the loaded card; otherwise
        // the written JSON would hold whatever theme a new CardInfo starts with.
        editedCard.setThemeId(originalCard.getThemeId());
    }

    private CardInfo originalCard;

    /**
     * The row's tag must be a CardEditViewHolder, as set by createListItem; index 0 holds an
     * ItemViewHolder and would fail the cast. Trimming turns whitespace-only input into "".
     */
    private static String getFieldText(LinearLayout lstFields, int index) {
        return ((CardEditViewHolder) lstFields.getChildAt(index).getTag()).editText.getText().toString().trim();
    }

    /**
     * Returns null when both values are null or equal, and otherwise the new value. Callers pass
     * view text, which toString never makes null.
     */
    private static final String nullIfSame(String old, String newVal) {
        if ((old == null) && (newVal == null)) newVal = null;
        else if (newVal.equals(old)) newVal = null;
        return newVal;
    }

    /**
     * Holds the field texts, the two file-existence flags and originalCard across recreation; it
     * is stored in the Bundle under "key".
     */
    private EditState savedState; // State used to hold the rotation

    /**
     * The crop extras ask for a 1:1 image scaled to getPortraitSize() pixels and returned as a
     * bitmap in the "data" extra, which is what onActivityResult reads for REQUEST_PICK_IMAGE.
     */
    public static Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        int size = getPortraitSize();

        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        return intent;
    }

    /**
     * Inflates one editable row and stores its holder as the row's tag, where getFieldText and
     * onResume look it up. The clear mark starts with a Boolean false tag. It is handed to the
     * click, focus and text listeners together with the EditText it belongs to.
     */
    private View createListItem(ViewGroup parent) {
        View v = getLayoutInflater().inflate(R.layout.list_item_edit_common, parent, false);

        CardEditViewHolder holder = new CardEditViewHolder(CardEditActivity.this);

        holder.label = (TextView) v.findViewById(R.id.text_card_setting_list_item_key);
        holder.editText = (EditText) v.findViewById(R.id.text_card_setting_list_item_value);
        holder.imageView = (ImageView) v.findViewById(R.id.image_card_setting_list_item_clickable_mark);
        holder.imageView.setOnClickListener(new ClearTextClickListener(CardEditActivity.this, holder));

        View button = holder.imageView; // id image_card_setting_list_item_clickable_mark
        EditText editText = holder.editText; // id text_card_setting_list_item_value

        button.setTag(Boolean.valueOf(false));
        holder.editText.setOnFocusChangeListener(new ClearButtonFocusListener(CardEditActivity.this, button, editText));
        holder.editText.addTextChangedListener(new VisibilityTextWatcher(CardEditActivity.this, button));

        v.setTag(holder);
        return v;
    }

    /**
     * The bitmap travels as an Intent extra, and the output name given is the one loadPortrait
     * checks first. The result returns as REQUEST_EDIT_PICTURE, which reloads the header image.
     */
    private void openPortraitEditor(Bitmap b) {
        Intent editIntent = new Intent(this, PortraitEffectActivity.class);
        editIntent.putExtra("data_path", "card_portrait_edit");
        editIntent.putExtra("data", b);
        startActivityForResult(editIntent, REQUEST_EDIT_PICTURE);
    }

    /**
     * A pending edited portrait takes precedence over the saved one. Returns null when neither
     * file exists, when opening fails, or when BitmapFactory cannot decode the bytes.
     */
    private Bitmap loadPortrait() {
        try {
            String filename;
            if (new File(getFilesDir(), "card_portrait_edit").exists()) {
                filename = "card_portrait_edit";
            } else if (new File(getFilesDir(), "card_portrait").exists()) {
                filename = "card_portrait";
            } else {
                return null;
            }

            InputStream fis;
            fis = openFileInput(filename);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException fnfe) {
        }

        return null;
    }

    /**
     * Existence is checked again on each call, because the portrait files change while the
     * activity stays open.
     */
    private CharSequence[] getPortraitChoices() {
        Resources res = getResources();
        CharSequence[] choices = res.getTextArray(R.array.picture_choose);

        boolean hasImage = false;
        File editFile = new File(getFilesDir(), "card_portrait_edit");
        if (editFile.exists()) {
            AppLog.info("editFile exist");
            hasImage = true;
        } else {
            File portraitFile = new File(getFilesDir(), "card_portrait");
            if (portraitFile.exists()) {
                AppLog.info("portraitFile exist");
                hasImage = true;
            } else {
                hasImage = false;
            }
        }

        // without a portrait "remove" (the first choice) is not offered
        if (!hasImage) {
            CharSequence[] smallChoices = new CharSequence[3];
            // This copies entries 1 to 3 of the resource array, which therefore needs at least
            // four entries or arraycopy throws.
            System.arraycopy(choices, 1, smallChoices, 0, 3);
            choices = smallChoices;
        }

        return choices;
    }

    /**
     * Gives the square edge in pixels requested from crop tools. One brand gets 255 and every
     * other brand gets 360; lowercasing BRAND makes the match case-insensitive.
     */
    private static int getPortraitSize() {
        String manufacturer = Build.BRAND.toLowerCase();
        if ("meizu".equals(manufacturer)) {
            return 255;
        } else {
            return 360;
        }
    }

    /**
     * Both flags are sampled from the files on first open and then carried through savedState, so
     * a recreated activity keeps the values from first open instead of reading the files again.
     */
    boolean portraitExists = false;

    boolean cardFileExists = false;

    /**
     * This is the full snapshot filled by collectCardData and written by saveCard.
     */
    CardInfo editedCard;

    /**
     * startCamera sets this to the temp file passed to the camera as its output.
     */
    File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_edit);

        // After recreation everything, including originalCard, comes from the serialized
        // EditState, and the files are not read again.
        if (savedInstanceState != null) {
            savedState = (EditState) savedInstanceState.getSerializable("key");
            portraitExists = savedState.portraitExists;
            cardFileExists = savedState.cardFileExists;
            originalCard = savedState.originalCard;

        } else {
            try {
                if (new File(getFilesDir(), "card_file").exists()) {

                    InputStream fis;
                    fis = openFileInput("card_file");

                    // The whole file is read into one buffer sized by available() and decoded with
                    // the platform default charset. A missing file or a JSON error leaves
                    // originalCard null, and onResume then replaces it with an empty CardInfo.
                    int size = fis.available();
                    byte[] buffer = new byte[size];

                    fis.read(buffer);
                    fis.close();
                    String cardStr = new String(buffer);
                    AppLog.info(cardStr);
                    originalCard = CardInfo.fromJson(new JSONObject(cardStr));

                    AppLog.error(originalCard.getThemeId());
                }
            } catch (IOException e) {
            } catch (JSONException e) {

            }

            if (savedState == null) {
                savedState = new EditState();
            }

            portraitExists = new File(getFilesDir(), "card_portrait").exists();
            cardFileExists = new File(getFilesDir(), "card_file").exists();

            savedState.originalCard = this.originalCard;

            // Field texts are copied only when a card was loaded; otherwise they stay null and
            // every editor starts empty.
            if (originalCard != null) {
                savedState.displayName = originalCard.displayName;
                savedState.signature = originalCard.signature;
                savedState.cellPhone = originalCard.mobilePhone;
                savedState.workPhone = originalCard.workPhone;
                savedState.email = originalCard.email;
                savedState.company = originalCard.company;
                savedState.department = originalCard.department;
                savedState.position = originalCard.position;
                savedState.school = originalCard.school;
                savedState.address = originalCard.location;
                savedState.website = originalCard.website;
                savedState.qq = originalCard.qq;
                savedState.msn = originalCard.msn;

                savedState.portraitExists = portraitExists;
                savedState.cardFileExists = cardFileExists;
            }
        }

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    /**
     * Tapping the portrait opens the image-choice dialog. Save requires a name that is not blank
     * after trimming, so "  " shows the display_name_cant_null toast. When no field differs from
     * the loaded card, a toast is shown and the activity closes without writing; otherwise
     * SaveCardTask runs.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {

            case R.id.card_portrait: // To edit portrait (photo) of user
            {
                showDialog(DIALOG_PICK_IMAGE);
            }
            break;

            case R.id.btn_save: {
                LinearLayout lstEditItems = (LinearLayout) findViewById(R.id.editors);
                ItemViewHolder itemWithName = (ItemViewHolder) lstEditItems.getChildAt(0).getTag();
                String name = itemWithName.titleView.getText().toString().trim();
                boolean nameNotEmpty = !TextUtils.isEmpty(name);

                if (nameNotEmpty) {
                    collectCardData();
                    if (currentCard.isBlank()) {
                        Toast.makeText(getApplicationContext(), R.string.no_card_info_change, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else {
                        new SaveCardTask(this).execute(new Void[0]);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.display_name_cant_null, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info("on activity result");
        // A cancelled result of any kind is ignored.
        if (resultCode == RESULT_CANCELED) {
        } else {
            switch (requestCode) {
                // Picked and cropped images both arrive as the "data" bitmap and go to the effect
                // editor. A camera photo therefore runs capture, then crop, then editor, then
                // refreshUserProfile.
                case REQUEST_PICK_IMAGE: {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    openPortraitEditor(bitmap);
                }
                break;

                case REQUEST_IMAGE_CAPTURE: {
                    File cacheFile = StorageUtils.getTmpDir();
                    try {
                        Uri saveUri = Uri.fromFile(cacheFile);

                        // Launching the crop action can throw, for example when no activity
                        // handles it; that case is caught below and only a toast is shown.
                        Intent newIntent = new Intent("com.android.camera.action.CROP");
                        newIntent.setDataAndType(saveUri, "image/*");
                        newIntent.putExtra("crop", "true");
                        newIntent.putExtra("aspectX", 1);
                        newIntent.putExtra("aspectY", 1);

                        int size = getPortraitSize();

                        newIntent.putExtra("outputX", size);
                        newIntent.putExtra("outputY", size);
                        newIntent.putExtra("return-data", true);
                        startActivityForResult(newIntent, REQUEST_IMAGE_CROP);
                    } catch (Exception e) {
                        AppLog.error("Cannot crop image" + e);
                        Toast.makeText(CardEditActivity.this, "Can't crop image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case REQUEST_IMAGE_CROP: {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    openPortraitEditor(bitmap);
                }
                break;

                case REQUEST_EDIT_PICTURE: {
                    refreshUserProfile();
                }
                break;

                case REQUEST_PICK_DONE: {
                    refreshUserProfile();
                }
                break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The unsaved-changes dialog appears only when collectCardData found a field that differs
        // from the loaded card.
        collectCardData();
        if (!currentCard.isBlank()) {
            showDialog(DIALOG_UNSAVE_CONFIRM);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Setting the transition after super.finish applies the slide-down to every close path,
        // including the toast exit and the dialog buttons.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.push_down_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This guarantees collectCardData and onSaveInstanceState a card to compare and copy, even
        // when no card file was loaded.
        if (originalCard == null) {
            originalCard = new CardInfo();
        }


        LinearLayout lstFields = (LinearLayout) findViewById(R.id.editors);

        float density = getResources().getDisplayMetrics().density;
        // Converts 3 dp to pixels with rounding; a density of 2.0 gives 6.5, which becomes 6.
        int padding = (int) (density * 3.0f + 0.5f);

        // Every resume rebuilds the whole list from savedState, so clearing first prevents
        // duplicate rows. The texts shown are the ones last stored by onCreate or
        // onSaveInstanceState, not what the views held before.
        lstFields.removeAllViews();

        View v = getLayoutInflater().inflate(R.layout.list_item_edit_user_profile, lstFields, false);
        ItemViewHolder holder = new ItemViewHolder();
        holder.icon = (ImageView) v.findViewById(R.id.card_portrait);
        holder.titleView = (TextView) v.findViewById(R.id.card_display_name);
        holder.subtitleView = (TextView) v.findViewById(R.id.card_signature);
        v.setTag(holder);
        ItemViewHolder stitchedHolder = (ItemViewHolder) v.getTag();

        String name = savedState.displayName;
        stitchedHolder.titleView.setText(name);

        String signature = savedState.signature;
        stitchedHolder.subtitleView.setText(signature);

        Bitmap photo = loadPortrait();

        if (photo != null) {

            stitchedHolder.icon.setImageBitmap(photo);
        }

        stitchedHolder.icon.setOnClickListener(this);

        lstFields.addView(v);

        v = createListItem(lstFields);
        CardEditViewHolder hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.cell_phone);
        hv.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        hv.editText.setText(savedState.cellPhone);
        v.getBackground().setLevel(1);
        // The position numbers run 1, then 2, then 3 within each group of rows, with 0 for the
        // lone location row. A group ends where its last row gets the edit_margin bottom margin.
        ListItemBackgrounds.setItemBackgroundPadded(v, 1, padding);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.work_phone);
        hv.editText.setText(savedState.workPhone);
        hv.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        ListItemBackgrounds.setItemBackgroundPadded(v, 2, padding);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.email);
        hv.editText.setText(savedState.email);
        hv.editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ListItemBackgrounds.setItemBackgroundPadded(v, 3, padding);
        int marginInPixels = getResources().getDimensionPixelSize(R.dimen.edit_margin);
        // Inflating with the LinearLayout as parent gives LinearLayout.LayoutParams, so this cast
        // holds and the margin is kept when the row is added.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.bottomMargin = marginInPixels;
        lstFields.addView(v);


        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.company);
        hv.editText.setText(savedState.company);
        ListItemBackgrounds.setItemBackgroundPadded(v, 1, padding);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.department);
        hv.editText.setText(savedState.department);
        ListItemBackgrounds.setItemBackgroundPadded(v, 2, padding);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.duty);
        hv.editText.setText(savedState.position);
        ListItemBackgrounds.setItemBackgroundPadded(v, 2, padding);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.school);
        hv.editText.setText(savedState.school);
        ListItemBackgrounds.setItemBackgroundPadded(v, 3, padding);
        lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.bottomMargin = marginInPixels;
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.location);
        hv.editText.setText(savedState.address);
        ListItemBackgrounds.setItemBackgroundPadded(v, 0, padding);
        lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.bottomMargin = marginInPixels;
        lstFields.addView(v);


        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.website_homepage);
        hv.editText.setText(savedState.website);
        ListItemBackgrounds.setItemBackgroundPadded(v, 1, padding);
        lstFields.addView(v);


        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.qq);
        hv.editText.setText(savedState.qq);
        ListItemBackgrounds.setItemBackground(v, 2);
        lstFields.addView(v);

        v = createListItem(lstFields);
        hv = (CardEditViewHolder) v.getTag();
        hv.label.setText(R.string.msn);
        hv.editText.setText(savedState.msn);
        ListItemBackgrounds.setItemBackgroundPadded(v, 3, padding);
        lstFields.addView(v);
    }

    /**
     * Set to true when the progress dialog is created or prepared; cleared in onStop and by
     * clearProgressShowing.
     */
    boolean progressShowing = false;

    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (savedState == null) {
            savedState = new EditState();
        }

        LinearLayout lstFields = (LinearLayout) findViewById(R.id.editors);
        int i = 0;

        // These indices must match those in onResume and collectCardData, and the rows must
        // already exist.
        ItemViewHolder nameHolder = (ItemViewHolder) lstFields.getChildAt(i++).getTag();

        savedState.displayName = nameHolder.titleView.getText().toString();
        savedState.signature = nameHolder.subtitleView.getText().toString();

        savedState.cellPhone = getFieldText(lstFields, i++);
        AppLog.error(savedState.cellPhone);
        savedState.workPhone = getFieldText(lstFields, i++);
        savedState.email = getFieldText(lstFields, i++);

        savedState.company = getFieldText(lstFields, i++);
        savedState.department = getFieldText(lstFields, i++);
        savedState.position = getFieldText(lstFields, i++);

        savedState.school = getFieldText(lstFields, i++);
        savedState.address = getFieldText(lstFields, i++);
        savedState.website = getFieldText(lstFields, i++);
        savedState.qq = getFieldText(lstFields, i++);
        savedState.msn = getFieldText(lstFields, i++);
        savedState.portraitExists = portraitExists;
        savedState.cardFileExists = cardFileExists;
        savedState.originalCard = originalCard;
        // The same EditState object is stored, so onCreate recovers every field from the one key.
        outState.putSerializable("key", savedState);
        AppLog.info("Run save");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d;

        // The platform caches each created dialog per id, so the choice list built here can become
        // stale; onPrepareDialog replaces it.
        switch (id) {
            case DIALOG_PICK_IMAGE: {
                CharSequence[] choices = getPortraitChoices();
                AppLog.info(choices.length);
                AlertDialog.Builder builder = new AlertDialog.Builder(CardEditActivity.this);
                builder.setTitle(getString(R.string.choose_portait_pic));
                builder.setItems(choices, new CardEditOptionsListener(this));
                d = builder.create();

                break;
            }

            case DIALOG_PROGRESS: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.upload_card));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new CardEditCancelListener(this));

                progressShowing = true;
                d = progressDialog;
                break;
            }

            case DIALOG_UNSAVE_CONFIRM: {

                AlertDialog.Builder builder = new AlertDialog.Builder(CardEditActivity.this);
                // The positive button creates the card and the negative button closes without
                // saving.
                builder.setTitle(R.string.save_edit).setPositiveButton(R.string.save, new CreateCardClickListener(this))
                        .setNegativeButton(R.string.unsave, new FinishClickListener(this));
                d = builder.create();
                break;
            }
            default:
                d = super.onCreateDialog(id);
        }

        return d;
    }

    protected void onStop() {
        super.onStop();
        progressShowing = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case DIALOG_PICK_IMAGE: {
                // The list is rebuilt on each showing, because a portrait may have been added or
                // cleared since the dialog was created.
                CharSequence[] choices = getPortraitChoices();
                AppLog.info(choices.length);
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(CardEditActivity.this,
                        android.R.layout.simple_list_item_1, android.R.id.text1, choices);
                AlertDialog d = (AlertDialog) dialog;
                d.getListView().setAdapter(adapter);
                break;
            }

            case DIALOG_PROGRESS: {
                progressShowing = true;
                ProgressDialog pd = (ProgressDialog) dialog;
                ProgressBar progressBar = null;
                progressBar = (ProgressBar) pd.findViewById(android.R.id.progress);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The header row is child 0. When loadPortrait returns null, the default drawable is set
     * explicitly, so a cleared portrait stops showing the old bitmap.
     */
    final void refreshUserProfile() {
        AppLog.error("setupUserProfile");

        LinearLayout lstEditItems = (LinearLayout) findViewById(R.id.editors);
        ItemViewHolder itemWithPortrait = (ItemViewHolder) lstEditItems.getChildAt(0).getTag();

        Bitmap photo = loadPortrait();
        if (photo != null) {
            itemWithPortrait.icon.setImageBitmap(photo);
        } else {
            itemWithPortrait.icon.setImageResource(R.drawable.portrait_default);
        }
    }

    CardInfo currentCard;

    /**
     * Writes the edited card as JSON to the private file "card_file".
     */
    static void saveCard(CardEditActivity activity) {
        // editedCard must already be filled by collectCardData, or this line throws.
        AppLog.error(activity.editedCard.getThemeId());
        try {
            // MODE_PRIVATE replaces the file. The stream is left open, and write
            // errors are swallowed.
            activity.openFileOutput("card_file", Context.MODE_PRIVATE).write(activity.editedCard.toJson().toString().getBytes());
        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Moves the edited portrait over the saved one.
     */
    static void commitPortrait(CardEditActivity activity) {
        // MODE_PRIVATE truncates "card_portrait" before the copy. The edit file is deleted even if
        // the copy failed, so loadPortrait then falls back to whatever "card_portrait" holds.
        File editFile = new File(activity.getFilesDir(), "card_portrait_edit");
        if (editFile.exists()) {
            try {
                OutputStream os = activity.openFileOutput("card_portrait", Context.MODE_PRIVATE);
                InputStream is = activity.openFileInput("card_portrait_edit");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                os.write(buffer);
                is.close();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        editFile.delete();
    }

    static void startCamera(CardEditActivity activity) {
        // A null temp location stops the capture with a toast; otherwise the camera is told to
        // write to that file, and its result returns as REQUEST_IMAGE_CAPTURE.
        File tempFile = StorageUtils.getTmpDir();
        if (tempFile == null) {
            Toast.makeText(activity, "please insert the sd card", Toast.LENGTH_SHORT).show();
        } else {
            Intent newIntent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            activity.captureFile = tempFile;
            newIntent.putExtra("output", Uri.fromFile(activity.captureFile));
            activity.startActivityForResult(newIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    static void clearPortrait(CardEditActivity activity) {
        // With both files gone, loadPortrait returns null and the refresh shows the default
        // portrait.
        File editFile = new File(activity.getFilesDir(), "card_portrait_edit");
        File portraitFile = new File(activity.getFilesDir(), "card_portrait");
        if (editFile.exists()) {
            editFile.delete();
        }
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        activity.refreshUserProfile();
    }

    /** After a successful save: the edited portrait and card go to their files, and the card tab reloads. */
    final void notifyCardChanged() {
        // The portrait is committed before the card JSON is written, and the reload flag is set
        // after both writes.
        commitPortrait(this);
        saveCard(this);
        ((ContactApp) getApplication()).reloadPending = true;
    }

    static void clearProgressShowing(CardEditActivity activity) {
        activity.progressShowing = false;
    }

}
