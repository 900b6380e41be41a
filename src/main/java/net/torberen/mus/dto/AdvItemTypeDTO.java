/*
 * Describes a kind of advertised item: its name, template URI, action string, numeric type, and
 * the list of parameter definitions that go with it.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvItemTypeDTO implements Serializable {
	private String actions;
	private String name;

	private List<AdvItemTypeParamDTO> parameters;

	private String templateUri;
	/**
	 * A Short wrapper, so a missing type stays null rather than reading 0.
	 */
	private Short typeId;

	public String getActions() {
		return actions;
	}

	public String getName() {
		return name;
	}

	public List<AdvItemTypeParamDTO> getParameters() {
		return parameters;
	}

	public String getTemplateUri() {
		return templateUri;
	}

	public Short getTypeId() {
		return typeId;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParameters(List<AdvItemTypeParamDTO> parameters) {
		this.parameters = parameters;
	}

	public void setTemplateUri(String templateUri) {
		this.templateUri = templateUri;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

}
