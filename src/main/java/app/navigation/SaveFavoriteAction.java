package app.navigation;

import android.content.Context;

import app.ui.base.BaseContextHelper;

import callbacks.ResultCallback;

import app.limits.Callback2;

import es.allatro.bancamovil.dialogs.SaveFavoriteDialog;
import es.allatro.bancamovil.vo.Favorite;

import requests.NewFavoriteRequest;
import requests.UpdateFavoriteRequest;

/**
 * Preguntar por el alias para guardar un nuevo favorito (en caso necesario)
 * 
 */
public class SaveFavoriteAction extends BaseContextHelper implements SaveFavoriteDialog.SaveFavoriteListener {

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
	public SaveFavoriteAction(Context context, Favorite favorite, ResultCallback repository, Callback2 listener) {
		super(context);
		setFavorite(favorite);
		setRepository(repository);
		setListener(listener);
	}

	/**
	 * Guarda un nuevo favorito (si el identificador es nulo) o actualiza los datos del favorito existente
	 */
	public void save() {
		// Precondition: the favourite is not null. A null id means a new favourite, so an alias is
		// asked for first. An existing favourite is updated directly, with no dialog.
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
		// This object is the dialog listener, so the dialog's save and cancel come back to onSave
		// and onCancel below.
		SaveFavoriteDialog dialog = new SaveFavoriteDialog(getContext(), this);
		dialog.show();
	}
	
	/**
	 * Guarda el favorito con el alias introducido por el usuario
	 * @param description
	 */
	private void saveNewFavorite(String description) {
		// The alias is written into the caller's favourite object before the request is sent, so
		// the caller sees the change too.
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
		// The cancel listener is optional. With null, cancelling does nothing.
		if(getListener() != null) {
			listener.getRecentContacts3();
		}
	}	
}
