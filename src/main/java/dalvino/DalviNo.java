/*
 * Builds a JavaFX window with a black menu column of SVG icons on the left and, in the centre, a
 * white sheet pane outlined by a 1000 by 1000 rectangle. The sheet is moved by dragging and zoomed
 * by scrolling around the cursor, through one shared Scale transform. Menu clicks load an image
 * file into an ImageView centred on the sheet, add a Vecteur between two fixed PointCe points, or
 * exit the process. The press and drag handlers share mousePosition, so each drag relies on a
 * press having stored a position first.
 */
package dalvino;

import java.io.File;
import java.net.MalformedURLException;

import javafx.application.Application;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Scale;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class DalviNo extends Application {
    
    /**
     * store mouse position
     */
    final ObjectProperty<Point2D> mousePosition = new SimpleObjectProperty<>();
    /**
     * store mouse position of the last scroll, the zoom pivot
     */    
    final ObjectProperty<Point2D> scrollPosition = new SimpleObjectProperty<>(); 
    
    
    /**
     * The whole scene is built and set on the stage before show, so the window first appears with
     * its content in place.
     */
    @Override
    public void start(Stage stage) throws Exception {
			
	initShapes(stage);
	stage.show();	
	
    }
    
    
    /**
     * Assembles the node tree: the menu goes in the BorderPane's left region, and the sheet goes
     * inside pWork in the centre region.
     */
    private void initShapes(Stage stage) {

        //BorderPane call All
        BorderPane bpApp = new BorderPane();
        //Anchorpane call Menu
        AnchorPane apMenu = new AnchorPane();
        //VerticalBox call Menu button items
        VBox vbMenu = new VBox();
        //Pworkspace call Sheet 1000x1000
        Pane pWork = new Pane();
        //Sheet
        Pane pSheet=new Pane();
        
        //Menu Style
        vbMenu.setPadding(new Insets(0, 0, 0, 0));
        vbMenu.setSpacing(10);
        vbMenu.setStyle("-fx-background-color: black;");
                
        
        
        //Menu items declaration
        MenuIcon("M0 0h30v30H0z", "M3 18h18v-2H3v2zm0-5h18v-2H3v2zm0-7v2h18V6H3z");
        MenuIcon("M0 0h30v30H0z","M19 19H5V5h7V3H5c-1.11 0-2 .9-2 2v14c0 1.1.89 2 2 2h14c1.1 0 2-.9 2-2v-7h-2v7zM14 3v2h3.59l-9.83 9.83 1.41 1.41L19 6.41V10h2V3h-7z");
        // The returned pane is kept because a click handler is attached to it later; the icon look
        // and hover effect come from MenuIcon.
        StackPane spOpen=MenuIcon("M0 0h30v30H0z","M20 6h-8l-2-2H4c-1.1 0-1.99.9-1.99 2L2 18c0 1.1.9 2 2 2h16c1.1 0 2-.9 2-2V8c0-1.1-.9-2-2-2zm0 12H4V8h16v10z");
        MenuIcon("M0 0h30v30H0z", "M19 12v7H5v-7H3v7c0 1.1.9 2 2 2h14c1.1 0 2-.9 2-2v-7h-2zm-6 .67l2.59-2.58L17 11.5l-5 5-5-5 1.41-1.41L11 12.67V3h2z");
        MenuIcon("M0 0h30v30H0z", "M12 5V1L7 6l5 5V7c3.31 0 6 2.69 6 6s-2.69 6-6 6-6-2.69-6-6H4c0 4.42 3.58 8 8 8s8-3.58 8-8-3.58-8-8-8z");
        MenuIcon("M0 0h30v30H0z", "M4 13c0 4.4 3.6 8 8 8s8-3.6 8-8h-2c0 3.3-2.7 6-6 6s-6-2.7-6-6 2.7-6 6-6v4l5-5-5-5v4c-4.4 0-8 3.6-8 8z");
        MenuIcon("M0 0h30v30H0z","M20 2H4c-1.1 0-1.99.9-1.99 2L2 22l4-4h14c1.1 0 2-.9 2-2V4c0-1.1-.9-2-2-2zM9 11H7V9h2v2zm4 0h-2V9h2v2zm4 0h-2V9h2v2z");
        MenuIcon("M0 0h30v30H0z", "M20 4H4c-1.1 0-1.99.9-1.99 2L2 18c0 1.1.9 2 2 2h16c1.1 0 2-.9 2-2V6c0-1.1-.9-2-2-2zm0 14H4V8l8 5 8-5v10zm-8-7L4 6h16l-8 5z");
        MenuIcon("M0 0h30v30H0z","M1 9l2 2c4.97-4.97 13.03-4.97 18 0l2-2C16.93 2.93 7.08 2.93 1 9zm8 8l3 3 3-3c-1.65-1.66-4.34-1.66-6 0zm-4-4l2 2c2.76-2.76 7.24-2.76 10 0l2-2C15.14 9.14 8.87 9.14 5 13z");
        MenuIcon("M0 0h30v30H0z","M11 18h2v-2h-2v2zm1-16C6.48 2 2 6.48 2 12s4.48 10 10 10 10-4.48 10-10S17.52 2 12 2zm0 18c-4.41 0-8-3.59-8-8s3.59-8 8-8 8 3.59 8 8-3.59 8-8 8zm0-14c-2.21 0-4 1.79-4 4h2c0-1.1.9-2 2-2s2 .9 2 2c0 2-3 1.75-3 5h2c0-2.25 3-2.5 3-5 0-2.21-1.79-4-4-4z");
        StackPane spQuit=MenuIcon("M0 0h30v30H0z","M13 3h-2v10h2V3zm4.83 2.17l-1.42 1.42C17.99 7.86 19 9.81 19 12c0 3.87-3.13 7-7 7s-7-3.13-7-7c0-2.19 1.01-4.14 2.58-5.42L6.17 5.17C4.23 6.82 3 9.26 3 12c0 4.97 4.03 9 9 9s9-4.03 9-9c0-2.74-1.23-5.18-3.17-6.83z");
        StackPane spAjoutVec=MenuIcon("M0 0h30v30H0z","m 16,3 v 2 h -2 v 2 h 2 v 2 h 2 V 7 h 2 V 5 H 18 V 3 Z M 20,15 14,21 12.58,19.58 16.17,16 H 6 v 4 H 4 V 10 h 2 v 4 H 16.17 L 12.58,10.42 14,9 Z ");
        //Label
        Label lab = new Label("?");
        lab.setTextFill(Color.WHITE);
        lab.setTextAlignment(TextAlignment.CENTER);
        //Add all items to the box
        vbMenu.getChildren().addAll(spOpen,spAjoutVec,lab,spQuit);
        vbMenu.setAlignment(Pos.TOP_CENTER);
        
        //Add the VBox to the Anchor Pane
        apMenu.getChildren().addAll(vbMenu);
        // Anchoring top, left and bottom stretches the VBox over the full height of the menu pane,
        // so its black background fills the column.
        AnchorPane.setTopAnchor(vbMenu, 0.0);
        AnchorPane.setLeftAnchor(vbMenu, 0.0);
        AnchorPane.setBottomAnchor(vbMenu, 0.0);
        
        //Scaling Sheet
                //Scale
                Scale scale = new Scale(1, 1, 1, 0, 0, 0);
                //Setting up the Sheet
                pSheet.setStyle("-fx-background-color: white;");
                // The scroll handler mutates this same Scale object, so zoom builds up across
                // scrolls instead of being replaced.
                pSheet.getTransforms().add(scale);      
                Rectangle rec = new Rectangle(0, 0, 1000, 1000);
                // remove the fill to denote a visible box
                rec.setFill(null);
                rec.setStroke(Color.FUCHSIA);
                pSheet.getChildren().add(rec);


	//mouse pressed, drag and drop event handlers to move the sheet
	pSheet.setOnMousePressed(new EventHandler<MouseEvent>() {
	
			@Override
			public void handle(MouseEvent event) {
				// Consuming stops the press from also reaching pWork and the other ancestors.
				event.consume();
				// Scene coordinates are used because the translation is applied in the parent's
				// space, and pWork is not transformed. Local coordinates would shift with the
				// sheet's own Scale and translation.
				mousePosition.set(new Point2D(event.getSceneX(), event.getSceneY()));
			} 
	});

	
	pSheet.setOnMouseDragged(new EventHandler<MouseEvent>() {
	

			@Override
			public void handle(MouseEvent event) {
				event.consume();
				// The delta is taken against the position stored by the previous press or drag
				// event.
				double deltaX = event.getSceneX() - mousePosition.get().getX();
				double deltaY = event.getSceneY() - mousePosition.get().getY();
				// Storing the current position keeps each delta incremental. For example, a press
				// at (100,100) and a drag to (110,95) adds (10,-5) to the translation.
				mousePosition.set(new Point2D(event.getSceneX(), event.getSceneY()));					
				pSheet.setTranslateX(deltaX + pSheet.getTranslateX());
				pSheet.setTranslateY(deltaY + pSheet.getTranslateY());						
			} 
			
	});
		
	//scroll event handler to scale the sheet
	pSheet.setOnScroll(event -> {

		event.consume();

		double zoomFactor;
		// Only a positive vertical delta zooms in; zero or negative falls to the zoom-out branch.
		if( event.getDeltaY() > 0){
			//zoom in by 20%
			zoomFactor = 1.2;		
		} else {
			// Dividing by 1.2 undoes one zoom-in step, so one scroll up and one down return the
			// scale to 1 (up to rounding).
			zoomFactor = 1 / 1.2; //zoom out, inverse of zoom in
		}
		//get the mouse position coordinates								
		scrollPosition.set(new Point2D(event.getX(), event.getY()));								
		//set the pivot values to current mouse position
		scale.setPivotX(scrollPosition.get().getX());
		// event.getX/getY are in the sheet's local coordinates, the same space the Scale pivot
		// uses, so the point under the cursor stays put during this step.
		scale.setPivotY(scrollPosition.get().getY());
		//apply the scale
		scale.setX(zoomFactor * scale.getX());		
		// The factor multiplies the current scale: two scrolls up give 1.2 × 1.2 = 1.44.
		scale.setY(zoomFactor * scale.getY());
	});
       

        //File Chooser picture etc..
        final FileChooser fileChooser=new FileChooser();
        // One ImageView is reused, so each opened file replaces the previous image.
        ImageView ivw = new ImageView();
        
	configureFileChooser(fileChooser);
	
        spOpen.setOnMouseClicked(event -> {
            // The dialog blocks until closed and returns null when cancelled, hence the check
            // below.
            File file = fileChooser.showOpenDialog(stage);
            if (file != null) {
                String imagepath = file.getPath();
                try {
                    // Image takes a URL string, so the chosen File is converted to a file URI URL
                    // first.
                    String impath = file.toURI().toURL().toString();
                    System.out.println(imagepath);
                    System.out.println(impath);
                    Image image = new Image(impath);
                    ivw.setImage(image);
                    double height = image.getHeight();
                    double width = image.getWidth();
                    // Centres the image on the sheet's middle point (500,500). A 200×100 image
                    // gets a translation of (400,450).
                    ivw.setTranslateX(500 - width / 2);
                    ivw.setTranslateY(500 - height / 2);

                } catch (MalformedURLException ex) {

                }
            }
        });
        
        //Properly close.
        spQuit.setOnMouseClicked(event -> {
            //methode de fermeture du Stage principal
            System.exit(0);

        });
        
        // Each click creates a new vector at the same fixed coordinates, so repeated clicks stack
        // identical vectors on the sheet.
        spAjoutVec.setOnMouseClicked(event -> {
                //Premier Point
            PointCe PA1 = new PointCe(100.0, 200.0, 20);
                //Deuxieme Point
            PointCe PA2 = new PointCe(300.0, 200.0, 20);
                //Creation vecteur
            Vecteur vecA1=new Vecteur(PA1,PA2);
                
            //Pour ajouter dans la feuille.
                pSheet.getChildren().addAll(vecA1);
                
        });
        

        
        // Added after the rectangle, so the image is drawn above the outline; vectors added later
        // by clicks are drawn above the image.
        pSheet.getChildren().addAll(ivw);
        bpApp.setCenter(pWork);
        bpApp.setLeft(apMenu);
        pWork.getChildren().add(pSheet);
	
        
        
        //Popup Instructions.
        pWork.setOnMouseEntered(event -> {
		// Entering and leaving the workspace update the menu label.
		lab.setText("In");
	});
        pWork.setOnMouseExited(event -> {
		lab.setText("Out");
	});


        // At 400 by 400, with the menu taking part of the width, the window initially shows only
        // part of the 1000-unit sheet at scale 1.
        Scene scene = new Scene(bpApp, 400,400);
	stage.setScene(scene);

    }//Init Shapes

    /**
     *methode d'affichage des menus.
     * @param bg  PATH : background icon
     * @param icon PATH : front icon
     * @return a StackPane containg both icons
     */
    private StackPane MenuIcon(String bg, String icon) {
        
        // Layers a background path under a white icon path and gives the pair a hover enlargement.
        StackPane spMenu = new StackPane();
        
        SVGPath svgpMenubg = new SVGPath();
        // No fill is set here, so the background starts with the SVGPath default black fill,
        // matching the state restored on mouse exit.
        svgpMenubg.setContent(bg);
        
        SVGPath svgpMenuicon = new SVGPath();
        svgpMenuicon.setFill(Color.WHITE);
        svgpMenuicon.setContent(icon);
        
        // The background is added first so the icon is drawn on top of it.
        spMenu.getChildren().addAll(svgpMenubg, svgpMenuicon);
        
        spMenu.setOnMouseExited(event->{
            svgpMenubg.setFill(Color.BLACK);
            // Restores normal size and position when the pointer leaves.
            spMenu.setScaleX(1.0);
            spMenu.setScaleY(1.0);
            spMenu.setTranslateX(0);
        });
                
        spMenu.setOnMouseEntered(event->{
            svgpMenubg.setFill(Color.DARKGRAY);
            // The scale pivots on the pane's centre, so the pane grows equally to the left and
            // right.
            spMenu.setScaleX(2.0);
            spMenu.setScaleY(2.0);
            // Bounds in parent already include the doubled scale, so a quarter of them is half the
            // original width. For example, a pane 30 wide becomes 60 wide, shifts 15 right, and
            // keeps its left edge in place.
            spMenu.setTranslateX((spMenu.getBoundsInParent().getWidth())/4);
            
        });
        
        return spMenu;
    }
    
        private static void configureFileChooser(final FileChooser fileChooser) {
                fileChooser.setTitle("View Pictures");
                // The dialog opens in the user's home directory.
                fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
                // Each filter is a separate choice in the dialog; only one extension is applied at
                // a time.
                fileChooser.getExtensionFilters().addAll(
                        new FileChooser.ExtensionFilter("JPEG", "*.jpg"),
                        new FileChooser.ExtensionFilter("PNG", "*.png"),
                        new FileChooser.ExtensionFilter("GIF", "*.gif"),
                        new FileChooser.ExtensionFilter("TIFF", "*.tiff"),
                        new FileChooser.ExtensionFilter("BMP", "*.bmp")
                        );
            }

    public static void main(String... args) {
	// launch creates the Application instance and calls start on the JavaFX thread.
	launch(args);	
    }//Main	
}//End DalviNo
