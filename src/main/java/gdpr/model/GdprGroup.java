package gdpr.model;

import java.io.Serializable;
import java.util.Hashtable;

public class GdprGroup implements Serializable {

	private String groupId;
	private String groupName;
	private String allText;

	private final String groupIdKey = "GRUPO_ID";
	private final String groupNameKey = "NOMBRE_GRUPO";
	private final String allTextKey = "TEXTO_TODOS";

	/**
	 * data must not be null. An absent key leaves its field null, and a value that is not a String
	 * fails the cast.
	 */
	public GdprGroup(Hashtable data) {
		this.setGroupId((String) data.get(groupIdKey));
		this.setGroupName((String) data.get(groupNameKey));
		this.setAllText((String) data.get(allTextKey));
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setAllText(String allText) {
		this.allText = allText;
	}

}
