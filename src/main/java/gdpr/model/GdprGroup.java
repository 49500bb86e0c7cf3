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
	 * d must not be null. An absent key leaves its field null, and a value that is not a String
	 * fails the cast.
	 */
	public GdprGroup(Hashtable d) {
		this.setGroupId((String) d.get(groupIdKey));
		this.setGroupName((String) d.get(groupNameKey));
		this.setAllText((String) d.get(allTextKey));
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
