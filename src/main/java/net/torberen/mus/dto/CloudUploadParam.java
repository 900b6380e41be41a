/*
 * Describes one cloud upload: the target endpoint and resource path, the file's MD5 and length,
 * and the HTTP method, headers, parameters and presigned URL for the request. The three-argument
 * constructor fills only the MD5, length and path, and the setters supply the rest. toString
 * prints the endpoint, path, headers and parameters only.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Presigned cloud information
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudUploadParam implements Serializable {

	private String endpoint;
	private Map<String, Object> headers;
	private Long length;
	private String md5;
	private String method;
	private Map<String, Object> parameters;

	private URL presignedUrl;
	private String resourcePath;

	/**
	 * The no-argument constructor lets Jackson build an instance before setting its fields.
	 */
	public CloudUploadParam() {
	}

	public CloudUploadParam(String md5, Long length, String resourcePath) {
		this.md5 = md5;
		this.length = length;
		this.resourcePath = resourcePath;
	}

	/**
	 * Prints an instance with only the endpoint set, so the other three listed fields show as
	 * <null> in ToStringBuilder's default style.
	 */
	public static void main(String[] args) {
		CloudUploadParam param = new CloudUploadParam();
		param.setEndpoint("http://bucket-test.example");
		System.out.println(param.toString());
	}

	public String getEndpoint() {
		return endpoint;
	}

	public Map<String, Object> getHeaders() {
		return headers;
	}

	public Long getLength() {
		return length;
	}

	public String getMd5() {
		return md5;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public URL getPresignedUrl() {
		return presignedUrl;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public void setHeaders(Map<String, Object> headers) {
		this.headers = headers;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	public void setPresignedUrl(URL presignedUrl) {
		this.presignedUrl = presignedUrl;
	}

	public void setResourcePath(String resPath) {
		this.resourcePath = resPath;
	}

	@Override
	public String toString() {
		// Uses the default style: the class name and identity hash, followed by the named fields
		// in brackets.
		ToStringBuilder tsb = new ToStringBuilder(this);

		tsb.append("endpoint", this.getEndpoint());
		tsb.append("resourcePath", this.getResourcePath());
		tsb.append("headers", this.getHeaders());
		tsb.append("parameters", this.getParameters());

		return tsb.build();
	}

}
