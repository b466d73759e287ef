package cc.diffusion.progression.android.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.activity.component.ProgressionPreference;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.android.gson.offlinePrint.AddressSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.ArrayOfRecordRefSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.ArrayOfRecordSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.DateSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.ExclusionStrategy;
import cc.diffusion.progression.android.gson.offlinePrint.HumanResourceSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.RecordRefSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.TaskArrayOfPropertySerializer;
import cc.diffusion.progression.android.gson.offlinePrint.TaskItemListSerializer;
import cc.diffusion.progression.android.gson.offlinePrint.TaskTypeSerializer;
import cc.diffusion.progression.ws.mobile.auth.CieConfig;
import cc.diffusion.progression.ws.mobile.auth.CieConfigKey;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.Address;
import cc.diffusion.progression.ws.mobile.base.ArrayOfProperty;
import cc.diffusion.progression.ws.mobile.base.ArrayOfRecord;
import cc.diffusion.progression.ws.mobile.base.ArrayOfRecordRef;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceAttachment;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceSignature;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskAttachment;
import cc.diffusion.progression.ws.mobile.task.TaskItemList;
import cc.diffusion.progression.ws.mobile.task.TaskSignature;
import cc.diffusion.progression.ws.mobile.task.TaskSignatureType;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;

public class TXPrintGenerator {
	private static final Logger log = Logger.getLogger(TXPrintGenerator.class);

	private ProgressionActivity activity;
	private ProgressionDao dao;
	private WebView webView;
	private Task task;
	private ArrayList<Task> tasks;

	private Profile profile;
	private TaskType taskType;
	private boolean offlinePrint;
	private boolean debug;

	/**
	 * Created only when a task list is given, and read only in the list branch of getJsonData; it
	 * persists across calls on the same instance, so each task type is fetched at most once per
	 * generator.
	 */
	private Map<RecordRef, TaskType> cacheTaskType;

	public TXPrintGenerator(ProgressionActivity activity, ProgressionDao dao, WebView webView, Task task, ArrayList<Task> tasks) {
		this.activity = activity;
		this.dao = dao;
		this.webView = webView;
		this.task = task;
		this.tasks = tasks;
		// Read once at construction; when true, console LOG messages from the offline page are
		// dumped to a rendered.html file in external storage.
		this.debug = Boolean.parseBoolean(Utils.getPreference(activity, ProgressionPreference.DEBUG, "false"));
		if( tasks != null ) {
			this.cacheTaskType = new HashMap<RecordRef, TaskType>();
		}
	}

	/**
	 * The profile and the offlinePrint decision are resolved only on the first call; later calls
	 * reuse them.
	 */
	public void loadPreview() {

		if( profile == null ) {
			profile = dao.getProfile(false);

			if (profile == null || profile.getCie() == null) {
				// The other getProfile variant is tried when the first gives no profile or one
				// without a Cie.
				profile = dao.getProfile(true);
			}

			offlinePrint = Utils.isOfflinePrint(profile);
		}

		if( !offlinePrint ) {
			// The online path goes through getUrl, which reads task.getUID(), so it needs the
			// single-task form.
			String url = getUrl("print");

			if (log.isDebugEnabled()) {
				log.debug("opening url  : " + url);
			}

			webView.loadUrl(url);
		} else {

			if (task != null) {
				// Only set in single-task mode; in list mode it stays null, so style, template and
				// preprocessor fall back to company config or assets.
				taskType = (TaskType) dao.get(task.getTypeRef());
			}

			// Set before loadUrl so messages from the generated page are caught; returning true
			// marks each message as handled.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && !GenericValidator.isBlankOrNull(consoleMessage.message())) {
						log.error(consoleMessage.message());
					}

					if( debug && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG ) {
						File tmpDir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/tmp/");

						// create tmp dir if necessary
						if (!tmpDir.exists()) {
							tmpDir.mkdirs();
						}

						String fName = String.format("%s/rendered.html", tmpDir.getAbsolutePath());

						try {
							// Opened without append, so each LOG message replaces the file and
							// only the last one remains.
							FileWriter fstream = new FileWriter(fName, false);
							BufferedWriter out = new BufferedWriter(fstream);
							out.write(consoleMessage.message());
							out.close();
						} catch(Exception e) {
							log.error("Problem during offline print", e);
						}
					}
					return true;
				}
			});
			webView.loadUrl("file://" + generateOfflinePrint());
		}
	}

	/**
	 * If print.html cannot be read, the error is logged and the page is built from an empty
	 * string, so no placeholder is filled, but a file is still written and its path returned.
	 */
	private String generateOfflinePrint() {

		StringBuilder homeContentBuilder = new StringBuilder();

		try{
			Scanner scanner = new Scanner(new File(Utils.getStaticDirectory(activity), "print.html"));
			try{
				while(scanner.hasNextLine()){
					homeContentBuilder.append(scanner.nextLine()).append("\n");
				}
			} finally{
				scanner.close();
			}
		}catch(Exception e){
			log.error("Problem during offline print", e);
		}

		String html = homeContentBuilder.toString();

		html = html.replace("___STYLE___", getStyle());
		// The template is trimmed once and reused both for substitution and for the token checks
		// below; e.g. a template mentioning "signatureHRFile" sets printHRSignature to true.
		String template = getTemplate().trim();
		html = html.replace("___TEMPLATE___", template);
		html = html.replace("___PREPROCESSOR___", getPreprocessor());
		html = html.replace("___JSON_DATA___", getJsonData(
				template.contains("signatureFile"),
				template.contains("signatureHRFile"),
				template.contains("signatureOtherFile"),
				template.contains("attachments")
		));

		log.debug(html);

		File tmpDir = new File(activity.getFilesDir().getAbsolutePath() + "/tmp/");

		// create tmp dir if necessary
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}

		// The name is the task code in single mode, otherwise the task count; e.g. three tasks
		// give ".../tmp/3.html", which is overwritten on each run.
		String fName = String.format("%s/%s.html", tmpDir.getAbsolutePath(), task != null ? task.getCode() : tasks.size());

		try {
			FileWriter fstream = new FileWriter(fName, false);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(html);
			out.close();
		} catch(Exception e) {
			log.error("Problem during offline print", e);
		}

		return fName;
	}

	/**
	 * Order of precedence: the task type's offline template, then the company config value, then
	 * that key's default value, then the asset template.html. Each line becomes a double-quoted
	 * string with inner quotes escaped, and lines are joined by " + " and a newline; e.g. the
	 * lines <b class="x"> and </b> become "<b class=\"x\">" + "</b>" on two lines, followed by a
	 * newline.
	 */
	private String getTemplate() {
		Scanner scanner = null;

		if (taskType != null && !GenericValidator.isBlankOrNull(taskType.getOfflineTemplate())) {
			scanner = new Scanner(taskType.getOfflineTemplate());
		} else {
			CieConfig config = RecordsUtils.getConfigKey(dao.getProfile(false),
					CieConfigKey._KEY.tx_mobile_template_offline);

			// When a config entry exists, the asset template is never used, even if its value is
			// blank.
			if (config != null) {
				if (!GenericValidator.isBlankOrNull(config.getValue())) {
					scanner = new Scanner(config.getValue());
				} else {
					scanner = new Scanner(config.getCieConfigKey().getDefaultValue());
				}
			}
		}

		if (scanner == null) {
			try {
				scanner = new Scanner(activity.getAssets().open("template.html"));
			} catch (IOException e) {
				log.error("Problem during offline print", e);
			}
		}

		StringBuilder templateBuilder = new StringBuilder();

		if (scanner != null) {
			try{
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();
					if( templateBuilder.length() > 0) {
						templateBuilder.append(" + \n");
					}
					templateBuilder.append('"');
					templateBuilder.append(line.replace("\"", "\\\""));
					templateBuilder.append("\"");
				}

				templateBuilder.append("\n");

			}catch(Exception e){
				log.error("Problem during offline print", e);
			} finally{
				scanner.close();
			}
		}

		return templateBuilder.toString();
	}

	/**
	 * Same precedence as getTemplate, but the CSS is returned raw, not quoted; style.css is read
	 * only when there is no config entry at all.
	 */
	private String getStyle() {
		if (taskType != null && !GenericValidator.isBlankOrNull(taskType.getOfflineTemplateCss())) {
			return taskType.getOfflineTemplateCss();
		}

		CieConfig config = RecordsUtils.getConfigKey(dao.getProfile(false),
				CieConfigKey._KEY.tx_mobile_template_offline_css);

		if (config != null) {
			String value = config.getValue();
			if (GenericValidator.isBlankOrNull(value)) {
				value = config.getCieConfigKey().getDefaultValue();
			}
			return value;
		}

		StringBuilder buffer = new StringBuilder();

		try{
			Scanner scanner = new Scanner(activity.getAssets().open("style.css"));
			try{
				while(scanner.hasNextLine()){
					buffer.append(scanner.nextLine()).append("\n");
				}
			} finally{
				scanner.close();
			}
		}catch(Exception e){
			log.error("Problem during offline print", e);
		}

		return buffer.toString();
	}

	/**
	 * Unlike style and template, there is no asset fallback; with nothing configured, the
	 * placeholder is replaced by an empty string.
	 */
	private String getPreprocessor() {
		if (taskType != null && !GenericValidator.isBlankOrNull(taskType.getOfflineTemplatePreprocessor())) {
			return taskType.getOfflineTemplatePreprocessor();
		}

		CieConfig config = RecordsUtils.getConfigKey(dao.getProfile(false),
				CieConfigKey._KEY.tx_mobile_template_offline_preprocessor);

		if (config != null) {
			String value = config.getValue();
			if (GenericValidator.isBlankOrNull(value)) {
				value = config.getCieConfigKey().getDefaultValue();
			}
			return value;
		}

		return "";
	}

	/**
	 * The JSON is assembled by hand, with Gson rendering each object; e.g. single mode gives
	 * {"profile": {...},"task": {...}, "taskType": {...},"signatureFile": "...", "attachments":
	 * [...]}, and list mode gives "tasks": [ {...},{...}].
	 */
	private String getJsonData(boolean printClientSignature, boolean printHRSignature, boolean printOtherSignature, boolean printAttachment) {

		GsonBuilder builder = new GsonBuilder();

		// Null fields are written out, so the template sees every key even when it has no value.
		builder.serializeNulls();

		builder.addSerializationExclusionStrategy(new ExclusionStrategy());
		builder.registerTypeAdapter(Address.class, new AddressSerializer());

		// These serializers hold the current task and are kept in local variables so that, in list
		// mode, the shared Gson instance can be retargeted to each task.
		TaskArrayOfPropertySerializer serializer = new TaskArrayOfPropertySerializer(activity, task, taskType);
		builder.registerTypeAdapter(ArrayOfProperty.class, serializer);

		TaskItemListSerializer taskItemListSerializer = new TaskItemListSerializer(builder, activity, dao, task);
		builder.registerTypeAdapter(TaskItemList.class, taskItemListSerializer);

		TaskTypeSerializer taskTypeSerializer = new TaskTypeSerializer(activity, dao, task);
		builder.registerTypeAdapter(TaskType.class, taskTypeSerializer);

		builder.registerTypeAdapter(Date.class, new DateSerializer());

		builder.registerTypeAdapter(RecordRef.class, new RecordRefSerializer(activity, builder));
		builder.registerTypeAdapter(ArrayOfRecordRef.class, new ArrayOfRecordRefSerializer());
		builder.registerTypeAdapter(ArrayOfRecord.class, new ArrayOfRecordSerializer());

		builder.registerTypeAdapter(HumanResource.class, new HumanResourceSerializer(activity, dao));

		Gson gson = builder.create();

		StringBuilder buffer = new StringBuilder();

		buffer.append("{");

		Profile profile = dao.getProfileForPrintPreview();
		if( profile != null) {
			JsonElement profileJson = gson.toJsonTree(profile);
			// The HR signature file name and the HR attachments are added into the profile's
			// humanResource object rather than at the top level.
			JsonElement hr = profileJson.getAsJsonObject().get("humanResource");
			HumanResourceSignature sign = dao.getHumanResourceSignature();
			hr.getAsJsonObject().addProperty("signatureFile", sign != null ? sign.getFilename() : null);
			List<HumanResourceAttachment> attachments = dao.getHumanResourceAttachments();
			hr.getAsJsonObject().add("attachments", gson.toJsonTree(attachments));
			buffer.append(" \"profile\": ").append(profileJson).append(",");
		}

		if( tasks == null ) {
			// Single mode always reloads the item list; list mode below loads it only when it is
			// missing.
			task.setTaskItemList(dao.getTaskItemList(task));
			buffer.append("\"task\": ").append(gson.toJson(task)).append(", ");
			buffer.append("\"taskType\": ").append(gson.toJson(taskType));
			buffer.append(getSignatureFileReference(printClientSignature, task, TaskSignatureType.CLIENT, "signatureFile"));
			buffer.append(getSignatureFileReference(printHRSignature, task, TaskSignatureType.HUMAN_RESOURCE, "signatureHRFile"));
			buffer.append(getSignatureFileReference(printOtherSignature, task, TaskSignatureType.OTHER, "signatureOtherFile"));
			addAttachment(printAttachment, gson, buffer, task);
		} else {
			buffer.append("\"tasks\": [");
			// The first element gets a space and the rest a comma, so the array never has a
			// trailing comma.
			char separator = ' ';

			for( Task task : tasks ) {
				if( task.getTaskItemList() == null ) {
					task.setTaskItemList(dao.getTaskItemList(task));
				}

				TaskType taskType = cacheTaskType.get(task.getTypeRef());

				if( taskType == null ) {
					taskType = (TaskType) dao.get(task.getTypeRef());
					cacheTaskType.put(task.getTypeRef(), taskType);
				}

				// Must happen before the gson.toJson calls for this task, or the serializers would
				// still describe the previous task and its type.
				serializer.setTask(task);
				serializer.setType(taskType);
				taskItemListSerializer.setTask(task);
				taskTypeSerializer.setTask(task);

				buffer.append(separator);
				buffer.append('{');
				buffer.append("\"task\": ").append(gson.toJson(task)).append(",");
				buffer.append("\"taskType\": ").append(gson.toJson(taskType));
				buffer.append(getSignatureFileReference(printClientSignature, task, TaskSignatureType.CLIENT, "signatureFile"));
				buffer.append(getSignatureFileReference(printHRSignature, task, TaskSignatureType.HUMAN_RESOURCE, "signatureHRFile"));
				buffer.append(getSignatureFileReference(printOtherSignature, task, TaskSignatureType.OTHER, "signatureOtherFile"));
				addAttachment(printAttachment, gson, buffer, task);
				buffer.append('}');
				separator = ',';
			}

			buffer.append("]");
		}

		buffer.append("}");

		log.debug(buffer.toString());

		return buffer.toString();
	}

	/**
	 * Keeps only attachments with a file name and a content type starting with "image", removing
	 * the others in place from the list the DAO returned. If the DAO returns null, the output is
	 * "attachments": null.
	 */
	private void addAttachment(boolean printAttachment, Gson gson, StringBuilder buffer, Task task) {
		if(printAttachment && task != null) {
			List<TaskAttachment> attachments = dao.getTaskAttachments(task.getUID());
			if( attachments != null) {
				Iterator<TaskAttachment> it = attachments.listIterator();
				while (it.hasNext()) {
					TaskAttachment each = it.next();
					if( GenericValidator.isBlankOrNull(each.getFilename()) || GenericValidator.isBlankOrNull(each.getContentType()) || !each.getContentType().startsWith("image")) {
						it.remove();
					}
				}
			}
			buffer.append(", \"attachments\": ").append(gson.toJson(attachments));
		}
	}

	/**
	 * Returns a fragment that starts with a comma so it can follow taskType directly, or an empty
	 * string when the signature is not requested, the task has no such signature, or no file path
	 * came back.
	 */
	private String getSignatureFileReference(boolean printSignature, Task task, TaskSignatureType signatureType, String signatureFileJsonName) {
		if( printSignature && task.getSignatureRef(signatureType) != null) {
			String signatureFile = writeTaskSignatureToFile(task, signatureType);
			if(!GenericValidator.isBlankOrNull(signatureFile)) {
				return String.format(",\"%s\": \"%s\"", signatureFileJsonName, signatureFile);
			}
		}
		return "";
	}

	/**
	 * Decodes the stored signature data into a PNG in the temp directory, named from the signature
	 * type's string form and the task code. If decoding throws, a toast is shown, and the path is
	 * returned either way; an empty string is returned only when there is no record or no data.
	 */
	private String writeTaskSignatureToFile(Task task, TaskSignatureType signatureType) {
		TaskSignature taskSignature = (TaskSignature) dao.get(task.getSignatureRef(signatureType));

		if( taskSignature != null && taskSignature.getData() != null && taskSignature.getData().length != 0) {
			final String filePath = String.format("%s/__signature%s__%s.png", Utils.getTempDirectory(activity).getAbsolutePath(), signatureType.toString(), task.getCode());
			try {
				ProgressionSignatureDecoder.writeTaskSignatureToPng(taskSignature.getData(), filePath);
			} catch (Exception e) {
				Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
			}
			return filePath;
		}

		return "";
	}

	public String getUrl(String filename) {
		String server = Utils.getPreference(activity, ProgressionPreference.SERVER);
		String protocol = Utils.getPreference(activity, ProgressionPreference.PROTOCOL, "http");

		String uid;
		try {
			uid = URLEncoder.encode(Utils.getPreference(activity, ProgressionPreference.UID), "UTF-8");
		} catch (Exception e) {
			uid = Utils.getPreference(activity, ProgressionPreference.UID);
		}

		String txUid;
		try {
			txUid = URLEncoder.encode(task.getUID(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			txUid = task.getUID();
		}

		return String.format(
				"%s://%s/web/exe/tx/mobile/%s.html?sessionUid=%s&txUid=%s&layout=%s",
				protocol,
				server,
				filename,
				uid,
				txUid,
				activity.isLargeLayout() ? "large"  :  "normal"
		);
	}

	/**
	 * Builds a PDF report URL with the same session and task id encoding as getUrl; e.g. "report"
	 * gives ".../web/exe/tx/report.pdf?sessionUid=...&txUid=...&format=pdf". It needs a single
	 * task.
	 */
	public String getDesktopPrintUrl(String reportTemplateName) {
		String server = Utils.getPreference(activity, ProgressionPreference.SERVER);
		String protocol = Utils.getPreference(activity, ProgressionPreference.PROTOCOL, "http");

		String uid;
		try {
			uid = URLEncoder.encode(Utils.getPreference(activity, ProgressionPreference.UID), "UTF-8");
		} catch (Exception e) {
			uid = Utils.getPreference(activity, ProgressionPreference.UID);
		}

		String txUid;
		try {
			txUid = URLEncoder.encode(task.getUID(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			txUid = task.getUID();
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append(protocol);
		buffer.append("://");
		buffer.append(server);

		// path + filename
		buffer.append("/web/exe/tx/").append(reportTemplateName).append(".pdf");

		// query string
		buffer.append("?sessionUid=").append(uid);
		buffer.append("&txUid=").append(txUid);
		buffer.append("&format=").append("pdf");

		return buffer.toString();
	}
}
