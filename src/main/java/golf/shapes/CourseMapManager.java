/*
 * Singleton that holds a course's green, fairway and tee-box shape files, groups their records by
 * hole, and answers whether a position lies on a hole's green or tee box. Callers pass the
 * per-record hole numbers through the set*Indexes methods before calling loadFirstCourse,
 * loadCourse or loadSecondCourse, because grouping happens only during a load and later setter
 * calls do not regroup. On nine-plus-nine and combination courses, the queries switch to the
 * second set of files once the session's currentHole passes 9. The load outcome is written to
 * preferences, and isMapAvailable reads it back. loadHoles separately fills holeShapes, which
 * getShapes reads.
 */
package golf.shapes;

import android.content.Context;

import com.taldatra.app.TaldaTraApp;

import golf.prefs.TaldaTraPrefs;
import app.crypto.SecretDecoder;
import app.util.PointXY;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class CourseMapManager {
	private ShapeFile greenShapes = null;
	
	private ShapeFile teeboxShapes = null;
	
	private ShapeFile fairwayShapes = null;
	
	private ShapeFile secondGreenShapes = null;

	private ShapeFile secondTeeboxShapes = null;

	private ShapeFile secondFairwayShapes = null;

	/**
	 * Hole number (1-based) for each tee-box record, by record position; replaced wholesale by
	 * setTeeboxIndexes and read by groupByHole at load time.
	 */
	private Vector<Integer> teeboxIndexes = new Vector<Integer>();
	
	private Vector<Integer> greenIndexes = new Vector<Integer>();
	
	private Vector<Integer> fairwayIndexes = new Vector<Integer>();
	
	private Vector<Integer> secondTeeboxIndexes = new Vector<Integer>();

	private Vector<Integer> secondGreenIndexes = new Vector<Integer>();
	
	private Vector<Integer> secondFairwayIndexes = new Vector<Integer>();
	
	/**
	 * Set by a load: element h lists the green record positions for zero-based hole h. It stays
	 * null until a load succeeds that far.
	 */
	private Vector<Vector<Integer>> greenGroups = null;
	
	private Vector<Vector<Integer>> fairwayGroups = null;
	
	private Vector<Vector<Integer>> teeboxGroups = null;
	
	private Vector<Vector<Integer>> secondGreenGroups = null;
	
	private Vector<Vector<Integer>> secondFairwayGroups = null;
	
	private Vector<Vector<Integer>> secondTeeboxGroups = null;

	//whether the course shape files were loaded successfully
	private boolean loaded = false;
	
	/**
	 * One parsed file per hole, filled by loadHoles; it is null until loadHoles runs.
	 */
	private ArrayList<ShapeFile> holeShapes;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the
	 * loaded shapes and groups.
	 */
	private static CourseMapManager instance;
	
	private CourseMapManager(){	
		this.greenShapes = null;
	}
	
	private CourseRecord[] getHoleShapes(int holeIndex) {
		ShapeFile file =  holeShapes.get(holeIndex);
		return file.getRecords();
	}

	/**
	 * Uses only the first record in the hole's group; an empty group makes get(0) throw, and
	 * calling this before a load throws on the null fields.
	 */
	private CourseRecord getGreenShape(int holeIndex) {
		return greenShapes.getRecords()[greenGroups.get(holeIndex).get(0)];
	}
	
	private CourseRecord getSecondGreenShape(int holeIndex) {
		return secondGreenShapes.getRecords()[secondGreenGroups.get(holeIndex).get(0)];
	}
	
	public static CourseMapManager getInstance(){
		if(instance == null){
			instance = new CourseMapManager();
		}
		return instance;
	}
	
	/**
	 * Turns a hole number per record into a list of record positions per hole. Example: hySt = [1,
	 * 1, 2], three shapes, numOfHoles = 2 gives [[0, 1], [2]]. A null or empty hySt leaves every
	 * group empty, and records past the end of hySt are skipped.
	 */
	private Vector<Vector<Integer>> groupByHole(Context context,CourseRecord[] shapes, Vector<Integer> hySt, int numOfHoles){
		Vector <Vector<Integer>> groups = new Vector<Vector<Integer>>();
		
		try{
			
			//initialize groups
			for(int i = 0; i < numOfHoles; i++){
				groups.add(new Vector<Integer>());
			}
			
			for(int i = 0; i<shapes.length; i++ ){
					
				if(hySt != null && hySt.size() > 0 && i<=hySt.size()-1 && hySt.get(i) >= 1 && hySt.get(i) <= numOfHoles){
					
					groups.get(hySt.get(i)-1).add(i);	
				}
			}
		}
		catch(Exception ex){
			// Records with a hole number outside 1..numOfHoles stay ungrouped. Any other failure
			// stops grouping here, and the groups filled so far are still returned.
			ex.printStackTrace();
		}
		return groups;
	}
	
	/**
	 * 
	 * This Method is used to check if input point lies within the polygon
	 */
	public static boolean isPointInPolygon(double pointX, double pointY,ArrayList<PointXY> pointList) {

		// Ray casting: each edge the horizontal ray crosses flips isInside. Vertex x is compared with
		// pointY and vertex y with pointX, so vertices are stored axis-swapped.
		boolean isInside = false;

		// j = i++ makes j the previous vertex, starting at the last one, so the edge that closes
		// the ring is tested too.
		for (int i = 0, j = pointList.size() - 1; i < pointList.size(); j = i++){
			if ((((pointList.get(i).x <= pointY) && (pointY < pointList.get(j).x)) || ((pointList.get(j).x <= pointY) && (pointY < pointList.get(i).x)))
					&& (pointX < (pointList.get(j).y - pointList.get(i).y) * (pointY - pointList.get(i).x) / (pointList.get(j).x - pointList.get(i).x) + pointList.get(i).y))
				isInside = !isInside;
		}
		return isInside;
	}
	
	/**
	 * Test to see if point lies in polygon
	 */
	private boolean isInsidePolygon(double x, double y, Polygon polygon){
		boolean isInside = false;
		
		Point2[] points = polygon.getPoints();
		int j = points.length - 1;
		
		for(int i = 0; i < points.length; i++){
			// The half-open comparison counts a vertex lying exactly at the ray's height only
			// once, and it guarantees that points[j].x differs from points[i].x, so the division
			// below never divides by zero.
			if (((points[i].x <= y) && (y < points[j].x)) || ((points[j].x <= y) && (y < points[i].x)))
			{
				if (x < (points[j].y - points[i].y) * (y - points[i].x) / (points[j].x - points[i].x) + points[i].y)
				{
					isInside = !isInside;
				}
			}
			j=i;
		}
		return isInside;
	}
	
	public CourseRecord[] getShapes(int holeIndex) {
		return getHoleShapes(holeIndex);
	}

	/**
	 * On split courses past hole 9, this delegates to the second set with the same holeIndex.
	 * Otherwise it copies the grouped records: if teeboxGroups.get(3) is [7, 9], it returns
	 * records 7 and 9 of teebox.shp.
	 */
	public CourseRecord[] getTeeboxShapes(int holeIndex, Context context) {
		
		
		if(TaldaTraPrefs.isNinePlusNineCourse(context) || TaldaTraPrefs.isCombinationCourse(context))
		{
			if(TaldaTraApp.getSessionManager().currentHole > 9)
				return getSecondTeeboxShapes(holeIndex);
		}

			CourseRecord[] shapes = teeboxShapes.getRecords();
			CourseRecord[] holeTeeboxes = new CourseRecord[teeboxGroups.get(holeIndex).size()];

			for(int i = 0; i < teeboxGroups.get(holeIndex).size(); i++){
				holeTeeboxes[i] = shapes[teeboxGroups.get(holeIndex).get(i)];
			}
			return holeTeeboxes;
	}
	
	public CourseRecord[] getSecondTeeboxShapes(int holeIndex)
	{
		CourseRecord[] shapes = secondTeeboxShapes.getRecords();
		CourseRecord[] holeTeeboxes = new CourseRecord[secondTeeboxGroups.get(holeIndex).size()];
		
		for(int i = 0; i < secondTeeboxGroups.get(holeIndex).size(); i++){
			holeTeeboxes[i] = shapes[secondTeeboxGroups.get(holeIndex).get(i)];
		}
		return holeTeeboxes;
		
	}
	
	/**
	 * Check if player is in green
	 */
	public boolean isInGreen(int holeIndex, double x, double y, Context inContext){
		
		// holeIndex is zero-based within whichever set is chosen. The cast throws
		// ClassCastException if the record is not a Polygon.
		if(TaldaTraPrefs.isNinePlusNineCourse(inContext) || TaldaTraPrefs.isCombinationCourse(inContext))
		{
			if(TaldaTraApp.getSessionManager().currentHole > 9)
					return isInsidePolygon(x, y, (Polygon) getSecondGreenShape(holeIndex));
		}
			return isInsidePolygon(x, y, (Polygon) getGreenShape(holeIndex));
		
	}
	
	/**
	 * Check if player is in one of the hole's tee boxes
	 */
	public boolean isInTeeBox(int holeIndex, double x, double y, Context inContext){
		// Returns true at the first tee box that contains the point; a hole with no tee boxes
		// gives false.
		CourseRecord[] teeboxes = getTeeboxShapes(holeIndex, inContext);
		for(int i = 0; i < teeboxes.length; i++){
			if(isInsidePolygon(x, y, (Polygon) teeboxes[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Reads the flags that setCourseLoaded and notifySecondCourseLoaded wrote, choosing the second
	 * course's flag from hole 10 on for split courses.
	 */
	public boolean isMapAvailable(Context context){
		if(TaldaTraPrefs.isNinePlusNineCourse(context) || TaldaTraPrefs.isCombinationCourse(context)){
			if(TaldaTraApp.getSessionManager().currentHole <= 9)
				return TaldaTraPrefs.isFirstCourseShapeFileAvailable(context);
			else
				return TaldaTraPrefs.isSecondCourseShapeFileAvailable(context);
		}
		else
			return TaldaTraPrefs.isFirstCourseShapeFileAvailable(context);
		
	}
	
	/**
	 * Loads H1.shp, H2.shp and so on from greenshapes, each decrypted whole into memory. A hole
	 * that fails leaves a null entry, so later holes keep their index.
	 */
	public void loadHoles( Context context,int numOfHoles)
	{
		try
		{
			File dir = new File(context.getFilesDir (), "greenshapes");
			File shp_file =null;
			// A new list on each call, so holes from an earlier load are dropped.
			holeShapes = new ArrayList<ShapeFile>();

			for(int i=0; i< numOfHoles;i++)
			{
				holeShapes.add(null);
				try
				{
					shp_file = new File(dir, "H"+(i+1)+".shp");
					FileInputStream fisShapeFile;

					fisShapeFile =new FileInputStream(shp_file);
					byte[] shape =SecretDecoder.decryptPkcs7Stream(fisShapeFile);
					ByteArrayInputStream fisH = new ByteArrayInputStream(shape);

					holeShapes.set(i, new ShapeFile(fisH));

				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Opens all three files before assigning anything, so a missing file leaves the current shapes
	 * untouched. A parse failure in a later file leaves the earlier fields already replaced, while
	 * the flag is set to false.
	 */
	public void loadFirstCourse(Context context, int numOfHoles)
	{
		try
		{   
			FileInputStream isGreen = context.openFileInput("green.shp");
			FileInputStream isFairway =context.openFileInput("fairway.shp");
			FileInputStream isTeeBox =context.openFileInput("teebox.shp");

			greenShapes = new ShapeFile(isGreen);
			fairwayShapes = new ShapeFile(isFairway);
			teeboxShapes = new ShapeFile(isTeeBox);

			greenGroups = groupByHole(context,greenShapes.getRecords(), greenIndexes, numOfHoles);
			fairwayGroups = groupByHole(context,fairwayShapes.getRecords(), fairwayIndexes, numOfHoles);
			teeboxGroups = groupByHole(context,teeboxShapes.getRecords(), teeboxIndexes, numOfHoles);

			setCourseLoaded(true,context);
		}
		catch(IOException ex){
			setCourseLoaded(false,context);
			ex.printStackTrace();
		}
		catch(Exception ex){
			setCourseLoaded(false,context);
			ex.printStackTrace();
		}
	}

	/**
	 * currentHole gives the file names in order: green, fairway, tee box. Entries past the third
	 * are ignored, and a shorter array passes a null stream to ShapeFile. Only IOException and
	 * ShapeException set the flag to false; any other exception leaves the flag unchanged.
	 */
	public void loadCourse( Context context, int numOfHoles, String[] currentHole)
	{
		try{
			FileInputStream isGreen = null;
			FileInputStream isFairway =null;
			FileInputStream isTeeBox = null;
			for(int i=0;i<currentHole.length;i++)
			{
				if(i==0)
					isGreen= context.openFileInput(currentHole[i]);
				else if (i==1)
					isFairway= context.openFileInput(currentHole[i]);
				else if (i==2)
					isTeeBox= context.openFileInput(currentHole[i]);
			}
			
			greenShapes = new ShapeFile(isGreen);
			fairwayShapes = new ShapeFile(isFairway);
			teeboxShapes = new ShapeFile(isTeeBox);
			
			greenGroups = groupByHole(context,greenShapes.getRecords(), greenIndexes, numOfHoles);
			fairwayGroups = groupByHole(context,fairwayShapes.getRecords(), fairwayIndexes, numOfHoles);
			teeboxGroups = groupByHole(context,teeboxShapes.getRecords(), teeboxIndexes, numOfHoles);
			
			setCourseLoaded(true,context);
		}
		catch(IOException ex){
			setCourseLoaded(false,context);
			ex.printStackTrace();
		}
		catch(ShapeException ex){
			setCourseLoaded(false,context);
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Fills only the second-course fields and reports through notifySecondCourseLoaded, so the
	 * loaded field is left as it was.
	 */
	public void loadSecondCourse(Context context, int numOfHoles){

		try{
			FileInputStream greenSecond = context.openFileInput("green_second.shp");
			FileInputStream fairwaySecond =context.openFileInput("fairway_second.shp");
			FileInputStream teeboxSecond =context.openFileInput("teebox_second.shp");

			secondGreenShapes = new ShapeFile(greenSecond);
			secondFairwayShapes= new ShapeFile(fairwaySecond);
			secondTeeboxShapes = new ShapeFile(teeboxSecond);
			
			
			secondGreenGroups = groupByHole(context,secondGreenShapes.getRecords(), secondGreenIndexes, numOfHoles);
			secondFairwayGroups = groupByHole(context,secondFairwayShapes.getRecords(), secondFairwayIndexes, numOfHoles);
			secondTeeboxGroups = groupByHole(context,secondTeeboxShapes.getRecords(), secondTeeboxIndexes, numOfHoles);

			notifySecondCourseLoaded(true,context);
		}
		catch(IOException ex){
			notifySecondCourseLoaded(false,context);
			ex.printStackTrace();
		}
		catch(Exception ex){
			notifySecondCourseLoaded(false,context);
			ex.printStackTrace();

		}

	}
	
	
	/**
	 * Stores the caller's vector itself, so changes the caller makes later show up in the next
	 * load's grouping. The context and numOfHoles parameters are not used.
	 */
	public void setFairwayIndexes(Context context,Vector<Integer> hySt,int numOfHoles){

		this.fairwayIndexes = hySt;
	}

	public void setSecondFairwayIndexes(Context context,Vector<Integer> hySt,int numOfHoles){
		
		this.secondFairwayIndexes = hySt;
	}
	
	public void setGreenIndexes(Context context,Vector<Integer> hySt,int numOfHoles){
		
		this.greenIndexes = hySt; 
	}
	
	public void setSecondGreenIndexes(Context context, Vector<Integer> hyst, int numOfHoles){
		
		this.secondGreenIndexes = hyst;
	}

	public void notifySecondCourseLoaded(boolean courseLoaded,Context context){

		TaldaTraPrefs.setSecondCourseShapeFileAvailable(context, courseLoaded);
	}

	/**
	 * Keeps the in-memory flag and the stored preference in step.
	 */
	public void setCourseLoaded(boolean courseLoaded, Context context){
		this.loaded = courseLoaded;
		TaldaTraPrefs.setFirstCourseShapeFileAvailable(context, courseLoaded);
	}
	
	public void setTeeboxIndexes(Context context, Vector<Integer> hyst, int numOfHoles){
		this.teeboxIndexes = hyst;
	}
	
	public void setSecondTeeboxIndexes(Context context, Vector<Integer> hyst, int numOfHoles){
		this.secondTeeboxIndexes = hyst;
	}
}
