/*
 * Runs one HTTP query off the event thread. The constructor registers the task as a model
 * observer. `doInBackground` substitutes variables into the URL, content and headers, picks the
 * `HttpService` call from the query's method name and records a done or failed state, while a 100
 * ms timer marks the query running only for slow requests. A model notification while the query is
 * cancelled cancels the shared request. `done`, on the event thread, unregisters the task, then
 * writes the response and the final state to the model in that order.
 */
package main.java.jsonclient.controller.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.net.ContentTypes;
import main.java.jsonclient.net.HttpService;
import main.java.util.ReschedulableTimer;
import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;

public class GoTask extends SwingWorker <Object, Object>implements Observer {
	private static Logger log = Logger.getLogger(GoTask.class.getName());
	private HttpService httpService;
	private QueryModel model;
	private Query query;
	private Query.State state;
	/**
	 * Set in `doInBackground` and read in `done`, which `SwingWorker` runs on the event thread
	 * after the background work ends.
	 */
	Response response;
	VariableParser parser;
	
	public GoTask(HttpService httpService, Query query, 
			QueryModel model, VariableModel variableModel) {
		this.httpService = httpService;
		this.query = query;
		this.model = model;
		parser = new VariableParser(variableModel);
		this.model.addObserver(this);
	}

	@Override
	protected Object doInBackground() throws Exception {
		
		// Marks the query as running only if the request is still in progress after 100 ms
		ReschedulableTimer timer = new ReschedulableTimer(new Runnable() {
			@Override
			public void run() {
				model.setState(query, Query.State.running);
				
			}
		}, 100);
		
		timer.schedule();
		
		try {
			String url = prepareUrl(query.getUrl());
			String content = prepareContent(query.getContent());
			
			Map<String, String> headers = prepareHeaders(query.getHeaders());
			// A method name with no matching enum constant throws here; the catch below turns that
			// into a failed state with the exception's message.
			HttpService.HttpMethod method = HttpService.HttpMethod.valueOf(query.getMethod());
			
			switch(method) {
			case GET:
				// A GET with a non-empty body uses the overload that also sends the content.
				if(content == null || content.length() == 0) {
					response = httpService.doGet(url, headers);
				} else {
					response = httpService.doGet(url, content, headers);
				}
				break;
			case POST:
				response = httpService.doPost(url, headers, content);
				break;
			case PUT:
				response = httpService.doPut(url, headers, content);
				break;
			case DELETE:
				response = httpService.doDelete(url, headers);
				break;
			default:
				break;
			}
			
			// Example: a successful response with status 200 gives done, a 404 gives failed, and a
			// null response from the default branch gives failed.
			state = (response != null && response.isSuccessful() && 
					response.getStatus() < 400) ? Query.State.done : Query.State.failed;
		} catch(Exception e) {
			state = Query.State.failed;
			// The cause's message is preferred, so a wrapped I/O error shows its own text instead
			// of the wrapper's.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			response = new Response(ContentTypes.TEXT_PLAIN, cause.getMessage());
			log.log(Level.SEVERE, "Query execution failed: ", e);
		} finally {
			// Cancelled on every path; if it already fired, the running state stays until `done`
			// overwrites it.
			timer.cancel();
		}
		return response;
	}
	
	@Override
	protected void done() {
		// A finished task stops observing the model.
		model.deleteObserver(this);
		model.setOutput(query, response);
		model.setState(query, state);
	}
	
	private String prepareUrl(String url){
		return parser.inlineVariables(url);
	}
	
	private String prepareContent(String content){
		return parser.inlineVariables(content);
	}
	
	private Map<String, String> prepareHeaders(String headers){
		return getHeadersAsMap(parser.inlineVariables(headers));
	}
	
	private Map<String, String> getHeadersAsMap(String headersString) {
		Map<String, String> headers = new HashMap<String, String>();
		if(headersString != null && !headersString.isEmpty()){
			// Example: `Accept: application/json\nX: a: b` keeps `Accept` but drops the second
			// line, which splits into three parts. Lines without `": "` are also dropped, and a
			// repeated name keeps its last value.
			String[] lines = headersString.split("\n");
			for(String line : lines) {
				String[] nameValue = line.split(": ");
				if(nameValue.length == 2){
					headers.put(nameValue[0], nameValue[1]);
				} else {
					log.fine("Invalid header: " + line);
				}
			}
		}
		return headers;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Called for every model change, and acts only when this task's query has been marked
		// cancelled.
		if(Query.State.cancelled.equals(query.getState())) {
			httpService.cancelRequest();
		}
	}
}
