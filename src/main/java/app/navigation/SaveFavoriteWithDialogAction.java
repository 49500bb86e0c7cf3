package app.navigation;

import android.content.Context;

import app.ui.base.BaseContextHelper;

import callbacks.ResultCallback;

import app.limits.Callback2;

import es.allatro.bancamovil.dialogs.FavoriteDialog;
import es.allatro.bancamovil.dialogs.SaveFavoriteDialog;
import es.allatro.bancamovil.vo.Favorite;

import requests.SaveOperationRequest;
import requests.NewFavoriteRequest;
import requests.UpdateFavoriteRequest;

/**
 * Preguntar por el alias para guardar un nuevo favorito (en caso necesario) (con un dialog)
 * 
 */
public class SaveFavoriteWithDialogAction extends BaseContextHelper implements SaveFavoriteDialog.SaveFavoriteListener {

	/**
	 * Datos del favorito actual
	 */
	private Favorite favorite;

	/**
	 * Callback para informar de los resultados de la operación
	 */
	private ResultCallback repository;
	
	/**
	 * Listener para detectar el click de cancelar
	 */
	private Callback2 listener;
	
	/**
	 * Constructor de la acción para guardar un Favorito, y 
	 * proporciona el callback a utilizar para facilitar el resultado ({@link ResultCallback}).
	 *  
	 * @param context
	 * @param favorite
	 * @param repository
	 * @param listener 
	 */
	public SaveFavoriteWithDialogAction(Context context, Favorite favorite, ResultCallback repository, Callback2 listener) {
		super(context);
		setFavorite(favorite);
		setRepository(repository);
		setListener(listener);
	}

	/**
	 * Guarda un nuevo favorito (si el identificador es nulo) o actualiza los datos del favorito existente
	 */
	public void save() {
		// Precondition: the favourite is not null. A null id opens the alias dialog. Otherwise the
		// favourite is updated directly, with no dialog.
		if(getFavorite().getFavoriteId() == null) {
			logExecution("SaveFavoritoAction - NewFavorito");
			showNewFavoriteDialog();
		} else {
			logExecution("SaveFavoritoAction - updateFavorito");
			new UpdateFavoriteRequest(getFavorite(), getRepository()).onStart();
		}
	}
	
	/**
	 * Mostrar el dialog para proporcionar un alias al nuevo favorito
	 */
	private void showNewFavoriteDialog() {
		// FavoriteDialog gets its own listener, not this object. The onSave and onCancel methods
		// of this class are not called from this dialog.
		FavoriteDialog.FavoriteListener favoriteListener = new FavoriteDialog.FavoriteListener() {
			@Override
			public void onSaveFavorite(String alias) {
				saveNewFavorite(alias);
			}

			@Override
			public void onSaveOperation(String alias, String appearanceSelected) {
				// Saving as an operation sends only the alias and the chosen appearance. The
				// favourite object and the result callback are not used on this path.
				SaveOperationRequest request = new SaveOperationRequest(getContext(), alias, appearanceSelected);
				request.send();
			}

			@Override
			public void onCancel() {
				// Like onCancel below, the cancel listener is only called when it is not null.
				if(getListener() != null) {
					getListener().getRecentContacts3();
				}
			}
		};
		// The favourite is handed to the dialog, which gets it as it is at this point.
		FavoriteDialog dialog = new FavoriteDialog(getContext(), favoriteListener, getFavorite());
		dialog.show();
	}
	
	/**
	 * Guarda el favorito con el alias introducido por el usuario
	 * @param description
	 */
	private void saveNewFavorite(String description) {
		getFavorite().setDescription(description);
		new NewFavoriteRequest(getFavorite(), getRepository()).onStart();
	}	
	
	// *** Getters and setters
	
	/**
	 * @return the favorite
	 */
	public Favorite getFavorite() {
		return favorite;
	}

	/**
	 * @param favorite the favorite to set
	 */
	public void setFavorite(Favorite favorite) {
		this.favorite = favorite;
	}
	
	/**
	 * @return the repository
	 */
	public ResultCallback getRepository() {
		return repository;
	}

	/**
	 * @param repository the repository to set
	 */
	public void setRepository(ResultCallback repository) {
		this.repository = repository;
	}

	/**
	 * @return the listener
	 */
	public Callback2 getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(Callback2 listener) {
		this.listener = listener;
	}
	
	@Override
	public void onSave(String description) {
		saveNewFavorite(description);
	}

	@Override
	public void onCancel() {
		if(getListener() != null) {
			listener.getRecentContacts3();
		}
	}	
}
