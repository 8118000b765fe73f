/*
 * Tests the DalviNo window end to end on the JavaFX thread. The toolkit starts once for the class,
 * each test gets a fresh window, and mouse and scroll events are fired straight at nodes. Every
 * test body goes through fx, which runs it on the FX thread and blocks until it ends, so failed
 * assertions reach the JUnit thread. openWindow stores layout nodes by child position, and
 * addVector stores the five parts of a new Vecteur in fields that later assertions read.
 */
package dalvino;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives DalviNo as it starts itself: the toolkit runs once, each test opens the window through
 * start and fires on its nodes the events a mouse fires.
 */
class DalviNoTest {

    /**
     * A body that may throw checked exceptions, so test code can call start and assertions inside
     * fx without wrapping them.
     */
    interface FxBody {
        void run() throws Exception;
    }

    private Stage stage;
    private BorderPane root;
    private VBox menu;
    private Pane work;
    private Pane sheet;
    /**
     * The fields from origin to length are set only by addVector and stay null in tests that never
     * call it.
     */
    private PointCe origin;
    private PointCe end;
    private Vect arrow;
    private Droite support;
    private TextField length;

    /**
     * Platform.startup may run only once per JVM, so the toolkit is started here rather than per
     * test.
     */
    @BeforeAll
    static void startToolkit() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        Platform.startup(started::countDown);
        // Without this, hiding the last stage in closeWindow could end the toolkit, and the next
        // test's runLater work would never run.
        Platform.setImplicitExit(false);
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    @BeforeEach
    void openWindow() throws Exception {
        fx(() -> {
            stage = new Stage();
            new DalviNo().start(stage);
            root = (BorderPane) stage.getScene().getRoot();
            // These casts depend on the layout DalviNo builds: a BorderPane root, a menu VBox as
            // the first child of the left AnchorPane, and the sheet as the first child of the
            // center Pane.
            menu = (VBox) ((AnchorPane) root.getLeft()).getChildren().get(0);
            work = (Pane) root.getCenter();
            sheet = (Pane) work.getChildren().get(0);
        });
    }

    @AfterEach
    void closeWindow() throws Exception {
        fx(() -> stage.hide());
    }

    /**
     * Runs body with runLater and waits up to ten seconds, so a hung body ends with a
     * TimeoutException instead of blocking the suite.
     */
    static void fx(FxBody body) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                body.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        try {
            done.get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Errors are rethrown unwrapped so an AssertionFailedError reaches JUnit as itself and
            // not as an ExecutionException.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** Fires a primary-button mouse event on node at a point given in the node's own coordinates. */
    static void mouse(EventType<MouseEvent> type, Node node, double x, double y) {
        mouseAt(type, node, node.localToScene(x, y));
    }

    /**
     * The event is built with scene coordinates, which also serve as screen coordinates, and with
     * the primary button held and a click count of one. During dispatch JavaFX converts x and y
     * into the target's local coordinates.
     */
    static void mouseAt(EventType<MouseEvent> type, Node node, Point2D s) {
        Event.fireEvent(node, new MouseEvent(type, s.getX(), s.getY(), s.getX(), s.getY(),
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false,
                false, null));
    }

    /**
     * Only vertical scrolling is set: deltaY serves as both delta and total delta, and there are
     * no text units and no touches.
     */
    static void scroll(Node node, double x, double y, double deltaY) {
        Point2D s = node.localToScene(x, y);
        Event.fireEvent(node, new ScrollEvent(ScrollEvent.SCROLL, s.getX(), s.getY(), s.getX(), s.getY(),
                false, false, false, false, false, false, 0, deltaY, 0, deltaY,
                ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0,
                0, null));
    }

    /** Clicks the add-vector icon and takes the parts of the Vecteur it puts on the sheet. */
    private void addVector() {
        mouse(MouseEvent.MOUSE_CLICKED, menu.getChildren().get(1), 15, 15);
        // The new Vecteur is the last child of the sheet, after the border rectangle and the image
        // at positions 0 and 1.
        Vecteur vector = (Vecteur) sheet.getChildren().get(sheet.getChildren().size() - 1);
        origin = (PointCe) vector.getChildren().get(0);
        end = (PointCe) vector.getChildren().get(1);
        arrow = (Vect) vector.getChildren().get(2);
        support = (Droite) vector.getChildren().get(3);
        length = (TextField) vector.getChildren().get(4);
    }

    /**
     * Sets the centers directly and fires no events, so tests using this rely on the arrow and
     * support following the property changes alone.
     */
    private void placeEnds(double x1, double y1, double x2, double y2) {
        origin.setCenterX(x1);
        origin.setCenterY(y1);
        end.setCenterX(x2);
        end.setCenterY(y2);
    }

    static void assertLine(Line line, double x1, double y1, double x2, double y2) {
        assertArrayEquals(new double[] {x1, y1, x2, y2},
                new double[] {line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY()}, 1e-6);
    }

    /**
     * Flattens the outline into x, y pairs, so index 2k is the x and 2k+1 the y of point k.
     */
    static double[] points(Vect arrow) {
        return arrow.getPoints().stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Test
    void startShowsMenuAndSheet() throws Exception {
        fx(() -> {
            assertTrue(stage.isShowing());
            assertEquals(400, stage.getScene().getWidth());
            assertEquals(400, stage.getScene().getHeight());
            assertEquals(4, menu.getChildren().size());
            assertInstanceOf(StackPane.class, menu.getChildren().get(0));
            assertInstanceOf(StackPane.class, menu.getChildren().get(1));
            assertInstanceOf(Label.class, menu.getChildren().get(2));
            assertInstanceOf(StackPane.class, menu.getChildren().get(3));
            Rectangle border = (Rectangle) sheet.getChildren().get(0);
            assertEquals(1000, border.getWidth());
            assertEquals(1000, border.getHeight());
            assertEquals(Color.FUCHSIA, border.getStroke());
            assertInstanceOf(ImageView.class, sheet.getChildren().get(1));
        });
    }

    @Test
    void menuIconDoublesOnHover() throws Exception {
        fx(() -> {
            StackPane icon = (StackPane) menu.getChildren().get(0);
            SVGPath background = (SVGPath) icon.getChildren().get(0);
            mouse(MouseEvent.MOUSE_ENTERED, icon, 15, 15);
            assertEquals(2.0, icon.getScaleX());
            assertEquals(2.0, icon.getScaleY());
            assertEquals(Color.DARKGRAY, background.getFill());
            mouse(MouseEvent.MOUSE_EXITED, icon, 15, 15);
            assertEquals(1.0, icon.getScaleX());
            assertEquals(Color.BLACK, background.getFill());
        });
    }

    @Test
    void labelTellsWhetherMouseIsInWorkspace() throws Exception {
        fx(() -> {
            Label label = (Label) menu.getChildren().get(2);
            mouse(MouseEvent.MOUSE_ENTERED, work, 50, 50);
            assertEquals("In", label.getText());
            mouse(MouseEvent.MOUSE_EXITED, work, 50, 50);
            assertEquals("Out", label.getText());
        });
    }

    @Test
    void addVectorPutsArrowLineAndLength() throws Exception {
        fx(() -> {
            addVector();
            assertEquals(new Point2D(100, 200), new Point2D(origin.getCenterX(), origin.getCenterY()));
            assertEquals(new Point2D(300, 200), new Point2D(end.getCenterX(), end.getCenterY()));
            // 26 values mean 13 outline points. The support runs across the sheet's full 0 to 1000
            // width, and the length is the distance 200 followed by N.
            assertEquals(26, arrow.getPoints().size());
            assertLine(support, 0, 200, 1000, 200);
            assertEquals("200.0N", length.getText());
        });
    }

    @Test
    void draggingAnEndMovesArrowLineAndLength() throws Exception {
        fx(() -> {
            addVector();
            // Pressing at (310,205) and dragging to (310,305) is a move of (0,100). The end
            // therefore goes from (300,200) to (300,300): it moves by the drag, not to the cursor.
            mouse(MouseEvent.MOUSE_PRESSED, end, 310, 205);
            mouse(MouseEvent.MOUSE_DRAGGED, end, 310, 305);
            assertEquals(300, end.getCenterX());
            assertEquals(300, end.getCenterY());
            double[] outline = points(arrow);
            // Values 12 and 13 are point 6, the tip, which sits on the end point.
            assertEquals(300, outline[12], 1e-9);
            assertEquals(300, outline[13], 1e-9);
            // The line through (100,200) and (300,300) is y = x/2 + 150.
            assertLine(support, 0, 150, 1000, 650);
            // √(200² + 100²) ≈ 223.6; a translate of 0 shows that dragging a vector part does not
            // also pan the sheet.
            assertEquals(Math.sqrt(200 * 200 + 100 * 100) + "N", length.getText());
            assertEquals(0, sheet.getTranslateX());
            assertEquals(0, sheet.getTranslateY());
        });
    }

    @Test
    void draggingTheArrowMovesBothEnds() throws Exception {
        fx(() -> {
            addVector();
            // Moves of (20,30) and then (30,10) add up to (50,40), so origin (100,200) goes to
            // (150,240) and end (300,200) goes to (350,240).
            mouse(MouseEvent.MOUSE_PRESSED, arrow, 200, 202);
            mouse(MouseEvent.MOUSE_DRAGGED, arrow, 220, 232);
            mouse(MouseEvent.MOUSE_DRAGGED, arrow, 250, 242);
            assertEquals(new Point2D(150, 240), new Point2D(origin.getCenterX(), origin.getCenterY()));
            assertEquals(new Point2D(350, 240), new Point2D(end.getCenterX(), end.getCenterY()));
            assertLine(support, 0, 240, 1000, 240);
            assertEquals(0, sheet.getTranslateX());
            assertEquals(0, sheet.getTranslateY());
        });
    }

    @Test
    void draggingTheSheetPansIt() throws Exception {
        fx(() -> {
            Point2D start = sheet.localToScene(100, 100);
            // Scene points are used here because the sheet's own coordinates shift as it pans.
            // After offsets of (20,10) and then (40,20) from the press, the translate is (40,20),
            // not their sum (60,30).
            mouseAt(MouseEvent.MOUSE_PRESSED, sheet, start);
            mouseAt(MouseEvent.MOUSE_DRAGGED, sheet, start.add(20, 10));
            mouseAt(MouseEvent.MOUSE_DRAGGED, sheet, start.add(40, 20));
            assertEquals(40, sheet.getTranslateX());
            assertEquals(20, sheet.getTranslateY());
        });
    }

    @Test
    void scrollingZoomsTheSheet() throws Exception {
        fx(() -> {
            Scale scale = (Scale) sheet.getTransforms().get(0);
            // A deltaY of 40 scales the sheet to 1.2 about the point under the cursor in sheet
            // coordinates, and -40 returns it to 1.0.
            scroll(sheet, 500, 400, 40);
            assertEquals(1.2, scale.getX(), 1e-9);
            assertEquals(1.2, scale.getY(), 1e-9);
            assertEquals(500, scale.getPivotX(), 1e-9);
            assertEquals(400, scale.getPivotY(), 1e-9);
            scroll(sheet, 500, 400, -40);
            assertEquals(1.0, scale.getX(), 1e-9);
            assertEquals(1.0, scale.getY(), 1e-9);
        });
    }

    @Test
    void supportLineIsClippedToTheSheet() throws Exception {
        fx(() -> {
            addVector();
            placeEnds(100, 200, 100, 700);
            assertLine(support, 100, 0, 100, 1000);
            // A line through the corner (1000,0): two crossings differ there only by rounding.
            placeEnds(353, 236, 1194.1, -70.80000000000001);
            // At x = 0 the y value is 236 + 353·306.8/841.1 ≈ 364.8. At x = 1000 it is 236 −
            // 647·306.8/841.1, and because 647·306.8 = 841.1·236 = 198499.6, this is 0.
            assertLine(support, 0, 236 + 353 * 306.8 / 841.1, 1000, 0);
            // A line that misses the sheet shrinks to its origin.
            placeEnds(1200, 236, 1300, -300);
            assertLine(support, 0, 0, 0, 0);
        });
    }

    @Test
    void arrowOutlineFollowsItsEnds() throws Exception {
        fx(() -> {
            addVector();
            placeEnds(0, 0, 100, 0);
            // For ends (0,0) and (100,0), the outline is a tail bar of half-height 10 and a shaft
            // of half-height 4. The head's sides run from x = 80 to the tip at (100,0), and inner
            // edges lie 4 inside them along the normal (w, 2w). The shaft edge y = 4 meets the
            // upper inner edge at x = 92 − 4√5 = 100 − a ≈ 83.06.
            double a = 4 * (2 + Math.sqrt(5));
            double w = 4 / Math.sqrt(5);
            assertArrayEquals(new double[] {0, 10, 4, 10, 4, 4, 100 - a, 4, 80 - w, 10 - 2 * w, 80, 10, 100, 0,
                    80, -10, 80 - w, -10 + 2 * w, 100 - a, -4, 4, -4, 4, -10, 0, -10}, points(arrow), 1e-9);
            // Ends that coincide fold every point onto them.
            end.setCenterX(0);
            for (double p : points(arrow)) {
                assertEquals(0, p);
            }
        });
    }
}
