/*
 * Builds the fixed purchase-flow screens: a loading screen, a demo intro offering buy, play and
 * quit, an activation screen that starts a purchase, and a result screen shown after activation.
 * Each factory method creates a Screen with a type-2 Layout, adds widgets (mostly sized from
 * ResolutionHandler's current width and height, with texts from EMidlet's properties), registers
 * the screen with ScreenHolder and returns it. Navigation happens inside button listeners, which
 * build, activate, switch or remove screens by string id. Because ids such as "activationscreen"
 * are matched as plain strings in registration, lookup and removal, renaming one means changing
 * every reference.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.BuyText;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

class ScreenFactory {
        
    /**
     * The class holds only static factory methods, so the private constructor keeps it from being
     * instantiated.
     */
    private ScreenFactory() {
        
    }
    
    /**
     * Builds a screen holding only the "loading_bar" progress bar; it is the one screen here
     * registered with false as the second addScreen argument, while the others pass true.
     */
    public static Screen createLoadingScreen(){
        final Screen loadingscreen = new Screen("loadingscreen");
        final Layout layout = new Layout();
        layout.setType(2);
        loadingscreen.setLayout(layout);
        final ProgressBar pbar = new ProgressBar("loading_bar");
        pbar.setColorMode(100);
        loadingscreen.addChild(pbar);
        ScreenHolder.getInstance().addScreen(loadingscreen, false);
        return loadingscreen;
    }
    
    public static Screen createDemoIntroScreen() {
        final Screen demointro = new Screen("demointro");
        demointro.setWriterType(TextWriter.WRITER_TYPE_STRING);
        final Layout layout = new Layout();
        layout.setType(2);
        // The layout area starts halfway down, spans the full width and is a third of the height
        // tall; on 240x320 that is (0, 160, 240, 106), since 320 / 3 truncates to 106.
        layout.setArea(0, (ResolutionHandler.getInstance().getCurrentHeight() / 2), 
                        ResolutionHandler.getInstance().getCurrentWidth(), (ResolutionHandler.getInstance().getCurrentHeight() / 3));
        demointro.setLayout(layout);
        final ImageView demointroImage = new ImageView("logo","/res/rennolix.png");
        demointroImage.setBorderSize(0);
        // The logo is stretched to the full screen width but keeps its own height, and with
        // auto-positioning off it sits a third of the way down, at y = 106 on a 320-high screen.
        demointroImage.setSize(ResolutionHandler.getInstance().getCurrentWidth(), demointroImage.getHeight());
        demointroImage.setAutoPos(false);
        demointroImage.setPosition(0, ResolutionHandler.getInstance().getCurrentHeight() / 3);
        demointro.addChild(demointroImage);
        final Button buy = new Button("buy");
        // Widens the button by half; the expression evaluates as (width * 3) / 2, so a width of 61
        // gives 183 / 2 = 91.
        buy.setSize(buy.getWidth() * 3/2, buy.getHeight());
        buy.setText(EMidlet.getInstance().getProperties().getBuyGame());
        // All three buttons share this selected background value, so they look alike when focused.
        buy.setSelectedBgColor(8388608);
        buy.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                // A fresh activation screen is built on each press and registered with
                // ScreenHolder before its id is activated.
                createActivationScreen();
                ScreenHolder.getInstance().setActiveScreenId("activationscreen");
            }
        });
        demointro.addChild(buy);
        final Button play = new Button("play");
        play.setSize(play.getWidth() * 3/2, play.getHeight());
        play.setText(EMidlet.getInstance().getProperties().getBuyPlayDemo());
        play.setSelectedBgColor(8388608);
        play.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                // Switches to the "intro" screen, which none of the methods here build.
                ScreenHolder.getInstance().setActiveScreenId("intro");
            }
        });
        demointro.addChild(play);
        final Button quit = new Button("quit");
        quit.setSize(quit.getWidth() * 3/2, quit.getHeight());
        quit.setText(EMidlet.getInstance().getProperties().getBuyQuit());
        quit.setSelectedBgColor(8388608);
        quit.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                // The EXIT action is created with the anonymous adapter as its source and no
                // argument.
                new Action(this, "EXIT", null).doAction();
            }
        });      
        demointro.addChild(quit);
        ScreenHolder.getInstance().addScreen(demointro, true);
        return demointro;
    }
    
    public static Screen createActivationScreen() {
        final Screen activationScreen = new Screen("activationscreen");
        activationScreen.setWriterType(TextWriter.WRITER_TYPE_STRING);
        activationScreen.setActionListener(new ActionAdapter() {
            // When the screen is shown, selection moves to the continue button; the argument is
            // the screen id and the child id joined by "|".
            public void onShown() {
                new Action(this, "SETSELECTED", "activationscreen|continue").doAction();
            }
        });
        final Layout layout = new Layout();
        layout.setType(2);
        activationScreen.setLayout(layout);
        final ImageView logo = new ImageView("logo","/res/rennolix.png");
        logo.setBorderSize(0);
        logo.setSize(ResolutionHandler.getInstance().getCurrentWidth(), logo.getHeight());
        activationScreen.addChild(logo);
        
        final BuyText caption = new BuyText("name");
        caption.setText(EMidlet.getInstance().getProperties().getGameName());
        // The caption is as tall as the game name measured by TextWriter's current global writer
        // type, not necessarily the type set on this screen.
        caption.setSize(ResolutionHandler.getInstance().getCurrentWidth(), 
                        TextWriter.getInstance().getTextHeight(EMidlet.getInstance().getProperties().getGameName()));
        caption.setBgColor(-1);
        caption.setFgColor(16777215);
        caption.setBorderSize(0);
        activationScreen.addChild(caption);
        
        final Button clickme = new Button("continue");
        clickme.setText(EMidlet.getInstance().getProperties().getBuyContinue());
        clickme.setBgColor(-1);
        clickme.setSelectedBgColor(8388608);
        clickme.setFgColor(16777215);
        clickme.setBorderSize(0);
        clickme.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                // Pressing continue dispatches the BUY action, which starts the purchase.
                new Action(this, "BUY", null).doAction();
            }
        });      
        activationScreen.addChild(clickme);
        
        final BuyText description1 = new BuyText("desc1");
        description1.setText(EMidlet.getInstance().getProperties().getBuyDesc());
        // Description box is 20 pixels narrower than the screen and a quarter of its height, for
        // example 220x80 on 240x320.
        description1.setSize(ResolutionHandler.getInstance().getCurrentWidth() - 20, ResolutionHandler.getInstance().getCurrentHeight() / 4);
        description1.setBgColor(-1);
        description1.setFgColor(16777215);
        description1.setBorderSize(0);
        activationScreen.addChild(description1);

        final BuyText priceText = new BuyText("price");
        priceText.setText(EMidlet.getInstance().getProperties().getBuyPrice());
        priceText.setSize(ResolutionHandler.getInstance().getCurrentWidth(), 40);
        priceText.setBgColor(-1);
        priceText.setFgColor(16777215);
        priceText.setBorderSize(0);
        activationScreen.addChild(priceText);
        
        final Button quit = new Button("quit");
        // With auto-positioning off, the quit button is pinned to the bottom-right corner: x =
        // width - button width, y = height - button height.
        quit.setAutoPos(false);
        quit.setText(EMidlet.getInstance().getProperties().getBuyQuit());
        quit.setBgColor(-1);
        quit.setSelectedBgColor(8388608);
        quit.setFgColor(16777215);
        quit.setPosition(ResolutionHandler.getInstance().getCurrentWidth() - quit.getWidth(),
                         ResolutionHandler.getInstance().getCurrentHeight() - quit.getHeight());
        quit.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                new Action(this, "EXIT", null).doAction();
            }
        });      
        activationScreen.addChild(quit);
        // Registration comes last so the screen is added with all its children in place.
        ScreenHolder.getInstance().addScreen(activationScreen, true);       
        return activationScreen;
    }
    
    /**
     * Builds the result screen; success selects the success text with a 30-pixel label, failure
     * the fail text with a 100-pixel label, and only success adds the two extra labels placed
     * before and after the OK button.
     */
    public static Screen createActivatedScreen(final boolean success) {
        final Screen activationKeyScreen = new Screen("activatedscreen");
        activationKeyScreen.setWriterType(TextWriter.WRITER_TYPE_STRING);
        final Layout layout = new Layout();
        layout.setType(2);
        activationKeyScreen.setLayout(layout);
        final ImageView logo = new ImageView("logo","/res/rennolix.png");
        logo.setBorderSize(0);
        activationKeyScreen.addChild(logo);
        final BuyText activatedlabel = new BuyText("activatedlabel");
        activatedlabel.setText(success ?
                                    EMidlet.getInstance().getProperties().getBuySuccess() : 
                                    EMidlet.getInstance().getProperties().getBuyFail());
        activatedlabel.setSize(ResolutionHandler.getInstance().getCurrentWidth() - 20, success ? 30 : 100);
        activatedlabel.setBgColor(-1);
        activatedlabel.setFgColor(16777215);
        activatedlabel.setBorderSize(0);
        activationKeyScreen.addChild(activatedlabel);
        if (success) {
            final BuyText label = new BuyText("activatedlabel2");
            label.setText(EMidlet.getInstance().getProperties().getBuySuccess2());
            label.setSize(ResolutionHandler.getInstance().getCurrentWidth() - 20, 60);
            label.setBgColor(-1);
            label.setFgColor(16777215);
            label.setBorderSize(0);
            activationKeyScreen.addChild(label);
        }

        final Button buy = new Button("startgame");
        buy.setText(EMidlet.getInstance().getProperties().getBuyOK());
        buy.setBgColor(-1);
        buy.setSelectedBgColor(8388608);
        buy.setFgColor(16777215);
        buy.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                // Success moves on to "intro", failure returns to "activationscreen"; the switch
                // happens before this screen is removed so the active screen is never the one
                // being dropped.
                new Action(this, "CHANGESCREENTO", success ? "intro" : "activationscreen").doAction();
                ScreenHolder.getInstance().removeScreen("activatedscreen");
                if (success) {
                    // After a successful purchase the activation screen is dropped too, so it is
                    // rebuilt if needed again.
                    ScreenHolder.getInstance().removeScreen("activationscreen");
                }
            }
        });      
        activationKeyScreen.addChild(buy);
        if (success) {
            final BuyText label = new BuyText("activatedlabel3");
            label.setText(EMidlet.getInstance().getProperties().getBuySuccess3());
            label.setSize(ResolutionHandler.getInstance().getCurrentWidth() - 20, 40);
            label.setBgColor(-1);
            label.setFgColor(16777215);
            label.setBorderSize(0);
            activationKeyScreen.addChild(label);
        }
        ScreenHolder.getInstance().addScreen(activationKeyScreen, true);
        return activationKeyScreen;
    }
    
}
