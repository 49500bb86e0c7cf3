/*
 * Holds one consent indicator read from a Hashtable: its id, selection flag, group, texts, title
 * and subtitle. The constructor turns a missing or empty selection into "N" and a missing group id
 * into an empty string. isSelected treats "S" in any case as selected. toKHashtable sends back
 * only the id and current selection, which is what the postpone and update commands put in their
 * INDICADORES parameter.
 */
package gdpr.model;

import com.elroro.vo.SerializableVO;

import java.util.Hashtable;

public class GdprIndicator extends SerializableVO {

	private String id;
	private String text;
	private String selected;
	/**
	 * Keeps the selection exactly as received, before the "N" default is applied, so it can be
	 * null or empty.
	 */
	private String pendingSelection;
	private String groupId;
	private String explanatoryText;
	private String title;
	private String subtitle;

	private final String idKey = "ID";
	private final String textKey = "TEXTO";
	private final String selectedKey = "SELECCIONADO";
	private final String groupIdKey = "GRUPO_ID";
	private final String explanatoryTextKey = "TEXTO_EXPLICATIVO";
	private final String titleKey = "TITULO";
	private final String subtitleKey = "SUBTITULO";

	/**
	 * data must not be null. Every key is optional, but each value present must be a String.
	 */
	public GdprIndicator(Hashtable data) {
		this.setId((String) data.get(idKey));
		this.setGroupId((String)data.get(groupIdKey));
		this.setText((String) data.get(textKey));
		this.setSelected((String) data.get(selectedKey));
		this.setExplanatoryText((String) data.get(explanatoryTextKey));
		// Must run before the default below; if moved after it, the pending value would become "N"
		// instead of the raw value.
		this.setPendingSelection(getSelected());
		this.setSubtitle((String) data.get(subtitleKey));
		this.setTitle((String) data.get(titleKey));

		// A missing selection counts as not selected
		if(getSelected() == null || getSelected().isEmpty()){
			setSelected("N");
		}
		// After construction getGroupId never returns null, so callers can compare it without a
		// null check.
		if(getGroupId() == null){
			setGroupId("");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public void setPendingSelection(String pendingSelection) {
		this.pendingSelection = pendingSelection;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isSelected(){
		// Example: "S" and "s" give true; "N", "", null or any other value give false.
		return this.getSelected() != null && "S".equalsIgnoreCase(this.getSelected());
	}

	@Override
	public Hashtable toKHashtable() {
		// Hashtable rejects null values, so an indicator built without an ID throws
		// NullPointerException here; selected is non-null unless setSelected(null) was called.
		Hashtable h = new Hashtable();
		h.put(idKey, id);
		h.put(selectedKey, selected);
		return h;
	}

	public String getExplanatoryText() {
		return explanatoryText;
	}

	public void setExplanatoryText(String explanatoryText) {
		this.explanatoryText = explanatoryText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
