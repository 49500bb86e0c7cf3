/*
 * Shows the signed-in customer's profile: name, masked phone and email, address, last access time
 * and an avatar image. onResume leaves through ExitAction when the session is invalid. Otherwise
 * it shows the profile held in SessionCache, or requests it with ConsultaFichaClienteCommand; a
 * successful reply is stored back in the cache, and back navigation clears it. The avatar comes
 * from the gallery or the camera, and its URI is kept in preferences under "IMAGEN_AVATAR" so
 * onCreate can show it again. filePath carries the camera's target file across activity
 * recreation.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.utils.GalicianAwareDateFormat;
import com.elroro.utils.UiUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import activa.model.ModelAction;

import app.banking.CrashReporter;
import app.log.DebugLog;
import app.callback.RequestListener;
import app.contact.Customer;
import app.contact.EmailValidation;
import app.contact.Phone;
import app.navigation.ExitAction;
import app.navigation.ModificacionDireccionAction;
import app.navigation.ModificacionEmailAction;
import app.navigation.ModificacionTelefonoAction;
import app.resources.MultiplePermissionResponse;
import app.resources.PermissionManager;
import app.session.SessionCache;
import app.controller.SessionController;
import presentation.mapper.ExecutionScopes;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.dialogs.PhotoOptionsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import kotlin.Unit;

public class HomePerfilActivity extends BaseActivity implements RequestListener, PhotoOptionsDialog.PhotoOptionsListener {

    /**
     * Stays null until onResume reads the cache or the command answers. fillProfileData and the
     * pending-email click handler dereference it, so they depend on a profile having been loaded.
     */
    private Customer perfilCliente;

    private TextView nameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView addressText;
    private TextView lastAccessText;
    private TextView name2Text;
    private TextView lastAccessText2;
    private TextView pendingEmailText;
    private TextView pendingEmailClickText;

    /**
     * Absolute path of the file the camera writes to. createImageFile sets it, and it is saved
     * under "FILE_PATH" so onActivityResult can still find the photo after the activity is
     * recreated while the camera app is in front.
     */
    private String filePath;

    ImageView ivAvatar;
    ImageView ivAvatar2;
    private FloatingActionButton fabEditAvatar;

    ImageView ivEmail;

    /**
     * The camera is launched with request code 100, which is how onActivityResult tells the two
     * results apart.
     */
    private final int galleryRequestCode = 1;

    /**
     * Kept so that fillProfileData can remove the previous listener before adding a new one.
     * fillProfileData runs on every resume and every response, so without the removal the
     * listeners would pile up on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    private final int cameraRequestCode = 1;
    /**
     * hasPermissions needs all of these to be granted. The result decides the camera flag passed
     * to the dialog, whether takePhoto proceeds, and whether onAvatarEditClick asks for
     * permissions first.
     */
    private String[] permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perfil_cliente);
        /*
        Se asigna la Toolbar
         */
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /*

        Texto y flecha de atras
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");
        HomePerfilActivity activity = this;
        findViewById(R.id.cl_telefono).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new ModificacionTelefonoAction(activity, getPerfil()).launch();
            }
        });
        // This link passes true and the current address, while the email row passes false and an
        // empty string. Both read perfilCliente at click time rather than when the listener is
        // created.
        findViewById(R.id.tvEmailPendienteClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ModificacionEmailAction(activity, true, perfilCliente.getEmail().getEmail(), perfilCliente).launch();

            }
        });
        findViewById(R.id.cl_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ModificacionEmailAction(activity, false, "", perfilCliente).launch();

            }
        });
        findViewById(R.id.cl_direccion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ModificacionDireccionAction(activity, getPerfil()).launch();

            }
        });


        nameText = findViewById(R.id.tv_nombre);
        name2Text = findViewById(R.id.tv_nombre2);
        phoneText = findViewById(R.id.tv_telefono);
        emailText = findViewById(R.id.tv_email);
        addressText = findViewById(R.id.tv_direccion);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar2 = findViewById(R.id.iv_avatar2);

        fabEditAvatar = findViewById(R.id.fab_edit_avatar);
        fabEditAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarEditClick();
            }
        });

        lastAccessText = findViewById(R.id.tv_ultimoacceso);
        lastAccessText2 = findViewById(R.id.tv_ultimoacceso2);

        pendingEmailText = findViewById(R.id.tvEmailPendiente);
        pendingEmailClickText = findViewById(R.id.tvEmailPendienteClick);

        ivEmail = findViewById(R.id.iv_email);

        // Shows the stored avatar before any profile data arrives. isCached is true here so the
        // same URI is not written back to preferences.
        loadSavedAvatar();


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed for the camera flow: if the system destroys the activity while the camera is
        // open, the target path comes back through the restore paths below.
        outState.putString("FILE_PATH", this.filePath);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.filePath = savedInstanceState.getString("FILE_PATH");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        if (savedInstanceState != null) {
            // A second restore point that reads the same key. A null bundle leaves filePath as it
            // is.
            this.filePath = savedInstanceState.getString("FILE_PATH");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is checked first, so an expired session leaves the screen without reading
        // the cache or starting a request.
        if (!SessionUtils.isSessionValid(this)) {
            new ExitAction(this).launch();
            return;
        }

        // The cached profile wins over a network request. The command runs only when SessionCache
        // has no profile, and onResponse fills that cache, so later resumes reuse it until
        // onBackPressed clears it.
        setPerfil(SessionCache.getInstance().getUpdater());
        if (getPerfil() != null) {
            fillProfileData();
        } else {
            requestPerfil();
        }

    }

    private void showAvatarDialog() {
        // The flag is true only when a camera exists and every entry of permissions is granted.
        PhotoOptionsDialog dialog = new PhotoOptionsDialog(
                this,
                this,
                hasPermissions(permissions) && hasCamera()
        );
        dialog.show();

    }

    @Override
    public void selectFromGallery() {
        AnalyticsHelper.logEvent("AccAvatarGaleria");
        // ACTION_OPEN_DOCUMENT returns a URI that can take a persistable read grant. That lets the
        // URI stored in preferences be opened again in later sessions.
        Intent galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.messages_seleccionar_imagen));
        startActivityForResult(chooserIntent, galleryRequestCode);

    }

    @Override
    public void takePhoto() {
        // Before Android M, permissions are granted at install time, so only the presence of a
        // camera is checked there.
        if (hasCamera() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(permissions))) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // createImageFile also sets filePath. If it throws, photoFile stays null and
                    // the camera is not launched.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    DebugLog.errorWithThrowable("ERROR_FOTOGRAFIA", ex.getMessage(), ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // getUriForFile throws IllegalArgumentException unless a FileProvider with
                    // this authority is configured to cover the pictures directory.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider",
                            photoFile);

                    // With EXTRA_OUTPUT set, the camera writes the full image to the file and
                    // returns no image data. This is why onActivityResult reads filePath rather
                    // than the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    onSaveInstanceState(new Bundle());
                    AnalyticsHelper.logEvent("AccAvatarCamara");
                    // Request code 100 matches the camera branch in onActivityResult.
                    startActivityForResult(takePictureIntent, 100);
                }
            }
        }

    }

    @Override
    public void removePhoto() {
        AnalyticsHelper.logEvent("AccAvatarBorrar");
        // With the preference deleted, loadSavedAvatar finds nothing on the next onCreate. Both
        // avatar views fall back to the default icon right away.
        App.getPreferences().delete("IMAGEN_AVATAR");
        Picasso.get()
                .load(R.drawable.icono_usuario)
                .into(ivAvatar);
        Picasso.get()
                .load(R.drawable.icono_usuario)
                .into(ivAvatar2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode) {
            // A cancelled pick leaves the current avatar unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    // The grant keeps the URI readable after the app restarts. Without it, access
                    // would end along with the picker's temporary grant.
                    getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException e) {
                    // No persistable grant was offered; the image is still shown for now.
                }
                loadAvatar(data.getData(), false);
            }
        } else if (requestCode == 100) {
            // filePath is null if no file was created, or if it could not be restored after
            // recreation. In either case the result is ignored.
            if (resultCode == RESULT_OK && this.filePath != null) {
                loadAvatar(Uri.fromFile(new File(this.filePath)), false);
            }


        }
    }

    private void loadSavedAvatar() {
        // A missing or empty value means no custom avatar was chosen, so whatever the layout shows
        // stays.
        String uri = App.getPreferences().getForm("IMAGEN_AVATAR");
        if (uri != null && !uri.isEmpty()) {
            loadAvatar(Uri.parse(uri), true);
        }
    }

    /**
     * Updates both avatar views, with icono_usuario as the fallback image. When isCached is false,
     * the URI string is stored so onCreate can reload it later.
     */
    private void loadAvatar(Uri uri, boolean isCached) {
        UiUtils.loadImage(this, uri, ivAvatar, R.drawable.icono_usuario);
        UiUtils.loadImage(this, uri, ivAvatar2, R.drawable.icono_usuario);
        if (!isCached) {
            App.getPreferences().storeForm("IMAGEN_AVATAR", uri.toString());
        }
    }

    public Customer getPerfil() {
        return perfilCliente;
    }

    public void setPerfil(Customer perfil) {
        this.perfilCliente = perfil;
    }

    private void fillProfileData() {
        // Requires a loaded profile with non-null email and address objects, since getEmail() and
        // getAddress() are dereferenced without checks. A blank phone, email or address shows the
        // placeholder text instead.
        setTextOrEmpty(formatPhone(getPerfil().getPhone()), phoneText);
        setTextOrEmpty(maskEmail(getPerfil().getEmail()), emailText);
        setTextOrEmpty(getPerfil().getAddress().getLines(), addressText);
        // Both last-access labels show the session start date from SessionController, not a field
        // of the profile. They use a pattern taken from resources and formatted in the app's
        // locale.
        SimpleDateFormat sdf = GalicianAwareDateFormat.createFormat(getResources().getString(R.string.messages_LastAccessDate), App.getInstance().getLocale());
        nameText.setText(getPerfil().getName());
        lastAccessText.setText(getString(R.string.message_ultimo_acceso, sdf.format(SessionController.getInstance().getStartDate())));
        name2Text.setText(getPerfil().getName());
        lastAccessText2.setText(getString(R.string.message_ultimo_acceso, sdf.format(SessionController.getInstance().getStartDate())));

        // The label and the link appear only when the address is unvalidated and not blank.
        pendingEmailClickText.setVisibility(isEmailPending() ? View.VISIBLE : View.GONE);
        pendingEmailText.setVisibility(isEmailPending() ? View.VISIBLE : View.GONE);

        // A validated address gets the regular icon in the corporate colour; otherwise it gets the
        // pending icon and tint.
        if (getPerfil().getEmail().isValidated()) {
            ivEmail.setImageResource(R.drawable.ic_email_perfil);
            ivEmail.setColorFilter(ContextCompat.getColor(this, R.color.toxo_corporate), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            ivEmail.setImageResource(R.drawable.ic_email_pdte_validar);
            ivEmail.setColorFilter(ContextCompat.getColor(this, R.color.perfil_email_pendiente), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        final View headerView = findViewById(R.id.vistaHeader);
        final CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.collapseToolBar);
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The visible height is the toolbar height plus the negative offset. For example,
                // with a height of 600 and an offset of -450 the visible height is 150; if the
                // scrim trigger is 200, the header fades in over 400 ms and the edit button hides.
                // Otherwise the reverse happens.
                if (collapsingToolbar.getHeight() + verticalOffset < collapsingToolbar.getScrimVisibleHeightTrigger()) {
                    headerView.animate().alpha(1).setDuration(400);
                    fabEditAvatar.setVisibility(View.GONE);
                } else {
                    headerView.animate().alpha(0).setDuration(400);
                    fabEditAvatar.setVisibility(View.VISIBLE);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);


    }

    /**
     * Masks the part before '@' and keeps the domain, '@' included. Both substrings are cut at the
     * index of '@', so the address is expected to contain it. Null or empty input returns an empty
     * string.
     */
    private String maskEmail(EmailValidation emailValidation) {
        String masked = "";
        if (emailValidation != null && emailValidation.getEmail() != null && !emailValidation.getEmail().isEmpty()) {
            String email = emailValidation.getEmail();
            String name = email.substring(0, email.indexOf("@"));
            String domain = email.substring(email.indexOf("@"), email.length());
            int length = name.length();

            if (length >= 8) {
                // A name of 8 or more characters keeps 2 at each end; for example, "abcdefghi"
                // becomes "ab*****hi".
                masked = name.substring(0, 2) + stars(length - 4) + name.substring(length - 2, length);
            } else if (length >= 6) {
                // A name of 6 or 7 characters keeps the first 2 and the last 1; for example,
                // "abcdef" becomes "ab***f".
                masked = name.substring(0, 2) + stars(length - 3) + name.substring(length - 1, length);
            } else if (length >= 4) {
                // A name of 4 or 5 characters keeps 1 at each end; for example, "abcd" becomes
                // "a**d".
                masked = name.substring(0, 1) + stars(length - 2) + name.substring(length - 1, length);
            } else if (length >= 2) {
                // A name of 2 or 3 characters keeps only the first one; for example, "abc" becomes
                // "a**". A single character becomes just "*".
                masked = name.substring(0, 1) + stars(length - 1);
            } else masked = "*";
            masked += domain;
        }
        return masked;
    }

    /**
     * Every caller passes at least 1 here: the email branches pass 4, 3, 2 or 1 at their shortest,
     * and formatPhone passes length-2 only when the length is over 2.
     */
    private String stars(int length) {
        char[] asterisks = new char[length];
        Arrays.fill(asterisks, '*');
        return new String(asterisks);
    }

    private String formatPhone(Phone phone) {
        String formatted = "";
        if (phone != null && phone.getNumber() != null && !phone.getNumber().isEmpty()) {
            if (phone.getPrefix() != null && !phone.getPrefix().isEmpty()) {
                formatted = "+" + phone.getPrefix();
            }
            // Every digit except the last two is starred. For example, prefix "34" with number
            // "123456789" gives "+34*******89". A number of one or two characters is shown in
            // full.
            formatted += phone.getNumber().length() > 2 ? stars(phone.getNumber().length() - 2) + phone.getNumber().substring(phone.getNumber().length() - 2, phone.getNumber().length()) : phone.getNumber();
        }
        return formatted;
    }

    private boolean isEmailPending() {
        // Trimming keeps a whitespace-only address from counting as pending.
        return !getPerfil().getEmail().isValidated() && getPerfil().getEmail().getEmail() != null && !getPerfil().getEmail().getEmail().trim().isEmpty();
    }

    private void setTextOrEmpty(String text, TextView view) {
        if (text == null || text.trim().isEmpty()) {
            view.setText(getString(R.string.messages_emptyString));
        } else {
            view.setText(text);
        }
    }

    private void requestPerfil() {

        // Loading starts before the command runs. Both of the command's callbacks call onReload
        // before doing anything else.
        onLoadingStarted();

        ConsultaFichaClienteCommand consultaCliente = new ConsultaFichaClienteCommand(this);
        consultaCliente.onStart();
    }

    @Override
    public void send(final String popupTitle, final String popupBody, final Hashtable screen, final ModelAction.ScreenAction action) {

        HomePerfilActivity activity = HomePerfilActivity.this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomePerfilActivity.this.onReload();

                if (SessionUtils.shouldContinueOnAction(activity, action)) {
                    showErrorAndFinish(popupBody);
                }
            }
        });
    }

    @Override
    public void onResponse(final Object response) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomePerfilActivity.this.onReload();
                // The profile is set before fillProfileData runs, because that method reads
                // everything through getPerfil. Caching it lets later resumes skip the request.
                setPerfil((Customer) response);
                SessionCache.getInstance().setUpdater(HomePerfilActivity.this.getPerfil());
                fillProfileData();
            }
        });

    }

    private void showErrorAndFinish(String popupBody) {
        // A null body closes the screen without a toast.
        if (popupBody != null) {
            Toast.makeText(HomePerfilActivity.this, popupBody, Toast.LENGTH_LONG).show();

        }
        finish();
    }

    private void onAvatarEditClick() {
        // Permissions are requested only on Android M or later, on a device with a camera, when a
        // permission is missing. In every other case the dialog opens straight away.
        if (hasCamera() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(permissions)) {
            ArrayList requests = new ArrayList<>();
            requests.add(ExecutionScopes.FirstPermission.INSTANCE);
            requests.add(ExecutionScopes.BackgroundScope.INSTANCE);
            HomePerfilActivity activity = this;
            PermissionManager.requestPermissions(this, requests, response -> activity.onPermissionsResult(response));
        } else {
            showAvatarDialog();
        }
    }

    /**
     * The response is ignored: the dialog is shown whatever the outcome, and showAvatarDialog
     * checks the permissions again. Unit.INSTANCE is returned to fit the callback's Kotlin
     * function type.
     */
    private Unit onPermissionsResult(MultiplePermissionResponse response) {
        showAvatarDialog();
        return Unit.INSTANCE;
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first missing permission. Only the permissions granted before that
            // point are reported through CrashReporter.setCrashKey.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            CrashReporter.setCrashKey(permission, true);
        }
        return true;
    }

    private boolean hasCamera() {
        return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a generated part between the prefix and ".jpg", so two photos taken
        // in the same second still get different names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the photo can be loaded once it is taken
        this.filePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed so the cache is cleared there too. Every item
        // returns true.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Clearing the cached profile makes the next visit to this screen fetch a fresh one.
        SessionCache.getInstance().clearUpdater();
        super.onBackPressed();
    }
}
