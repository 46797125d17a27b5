/*
 * Shows one stat's tree as a pannable, zoomable graph of node buttons, with a details panel for
 * the selected node, an index of every stat and footer actions. Data comes from a StatsSnapshot
 * given at construction and replaced through update, after which refresh rewrites labels and
 * tooltips. A node is learned by two clicks within 250 ms or by Enter/Space on a focused node: buy
 * sets pending and sends a purchase through StatsNetwork, and pending blocks further purchases
 * until the next snapshot. Every pan, zoom, reset or focus move must call place so the buttons
 * follow the TreeViewport camera.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.revision149.LocaleText;
import com.ixrefen.compat.teams.client.TeamsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.LongSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

public class StatTreeScreen extends Screen {
    private static final String READY="Double-click to learn \u00b7 1 point";
    /**
     * Chooses the title, what back does, whether a teams button exists and whether switching stats
     * opens StatsScreen or another tree screen.
     */
    private final boolean rootFolio;
    private StatsSnapshot state;
    private final Stat stat;
    private StatTreeLayout layout;
    private TreeViewport camera;
    private StatTreeNode selected;
    /**
     * pending is set only by buy and cleared by update; dragging is set when a left press lands in
     * the graph but on no widget.
     */
    private boolean pending,dragging;
    private final List<NodeButton> nodes=new ArrayList<>();
    private StatsUi.Action back,center,information,teams;
    private int focusIndex=-1;
    private final List<StatsUi.Action> indexButtons=new ArrayList<>();
    /**
     * Milliseconds from System.nanoTime, used only to time double clicks, so wall-clock changes
     * cannot affect it.
     */
    private LongSupplier clickClock=()->System.nanoTime()/1_000_000L;
    /**
     * First click of a possible double click; null means nothing is armed.
     */
    private StatTreeNode lastClick;
    private long lastClickTime;
    /**
     * Where the left button last went down, measured against by movedFromPress.
     */
    private double pressX,pressY;

    public StatTreeScreen(StatsSnapshot state,Stat stat){this(state,stat,false);}
    protected StatTreeScreen(StatsSnapshot state,Stat stat,boolean rootFolio){
        super(StatsUi.text(rootFolio?LocaleText.text("afterfall.locale149.dbe4ad9e3aaa97"):LocaleText.text("afterfall.locale149.530099fe5a9870")));
        this.rootFolio=rootFolio;
        this.state=state;
        // AGILITY is shown as the ENDURANCE tree; openStat sends AGILITY to the parkour screen
        // instead.
        this.stat=stat==Stat.AGILITY?Stat.ENDURANCE:stat;
        // Starts on the tree's first node, so each tree must have at least one node.
        selected=StatTreeNode.nodes(this.stat).get(0);
    }
    void update(StatsSnapshot nextState){
        // Disarms the double click if a purchase was waiting or the selected rank changed, so a
        // click made before the new data cannot pair with a later one and buy a second rank.
        if(pending||state.treeRanks()[selected.ordinal()]!=nextState.treeRanks()[selected.ordinal()])clearClicks();
        state=nextState;
        // Any snapshot ends pending, whether or not the purchase went through.
        pending=false;
        refresh();
    }
    @Override public boolean m_7043_(){return false;}

    /**
     * Each run builds a new layout and camera, which resets pan and zoom; the lists are cleared
     * first so repeated runs do not duplicate buttons.
     */
    @Override protected void m_7856_(){
        layout=StatTreeLayout.of(f_96543_,f_96544_);
        camera=new TreeViewport(layout.graphX(),layout.graphY(),layout.graphWidth(),layout.graphHeight());
        nodes.clear();
        clearClicks();
        for(StatTreeNode node:StatTreeNode.nodes(stat))nodes.add(m_142416_(new NodeButton(node)));
        // Footer button width: a third of the width less 26, capped at 80; e.g. width 200 gives
        // (200-26)/3 = 58.
        int small=Math.min(80,(layout.width()-26)/3);
        back=m_142416_(new StatsUi.Action(layout.x()+layout.width()-small-10,layout.footerY(),small,18,rootFolio?LocaleText.text("afterfall.locale149.7d9eb7acb13e24"):LocaleText.text("afterfall.locale149.76900f1bfd16c8"),this::back));
        // Sits one button width plus a 6-pixel gap left of back, which is inset 10 from the right
        // edge.
        center=m_142416_(new StatsUi.Action(layout.x()+layout.width()-2*small-16,layout.footerY(),small,18,LocaleText.text("afterfall.locale149.d946067427e930"),()->{clearClicks();camera.reset();place();}));
        // Only the root folio gets a teams button, its width clamped to 40–80; otherwise it stays
        // null and render draws a label in its place.
        teams=rootFolio?m_142416_(new StatsUi.Action(layout.x()+15,layout.footerY(),Math.min(80,Math.max(40,layout.width()-2*small-37)),18,LocaleText.text("afterfall.locale149.5985039f106df0"),()->TeamsClient.open(this))):null;
        information=m_142416_(new StatsUi.Action(layout.x()+layout.width()-23,layout.y()+31,14,14,"?",()->Minecraft.m_91087_().m_91152_(new StatsHelpScreen(state))));
        information.m_257544_(Tooltip.m_257550_(StatsUi.text(LocaleText.text("afterfall.locale149.bac0c4470b383f"))));
        indexButtons.clear();
        for(Stat next:Stat.values()){
            int nextIndex=next.ordinal();
            // One row for each stat, drawn by CharacterFolio.row and marked when it is the stat on
            // show; list position equals the stat's ordinal, which refresh relies on.
            StatsUi.Action button=m_142416_(new StatsUi.Action(layout.indexX(),layout.indexY(nextIndex),layout.indexWidth(),layout.indexRowHeight()-2,next.title(),()->openStat(next),()->next==stat){
                @Override protected void m_87963_(GuiGraphics graphics,int mouseX,int mouseY,float partialTicks){CharacterFolio.row(graphics,layout,state,next,next==stat,m_198029_()||m_93696_());}});
            indexButtons.add(button);
        }
        place();
        refresh();
    }
    private void openStat(Stat next){
        // Picking the stat already shown does nothing.
        if(next==stat)return;
        if(next==Stat.AGILITY)StatsClient.openParkour();
        else Minecraft.m_91087_().m_91152_(rootFolio?new StatsScreen(state,next):new StatTreeScreen(state,next));
    }
    private int rank(StatTreeNode node){return state.treeRanks()[node.ordinal()];}
    /**
     * Returns the first blocking reason in a fixed order (server notice, no profession, max rank,
     * level, prerequisite rank, no points), otherwise the waiting text while pending or the ready
     * text.
     */
    private String lock(StatTreeNode node){
        if(!state.notice().isEmpty())return state.notice();
        if(state.profession().isEmpty())return LocaleText.text("afterfall.locale149.0e9fe4f010e922");
        if(rank(node)>=node.maxRank())return LocaleText.text("afterfall.locale149.22a970d2e5b1cc");
        if(state.levels()[stat.ordinal()]<node.requiredLevel())return LocaleText.format("afterfall.locale149.5783dee3e63d06",node.requiredLevel());
        if(node.prerequisite()!=null&&rank(node.prerequisite())<node.requiredRank())return LocaleText.format("afterfall.locale149.bb2c8dd054f425",node.prerequisite().title(),node.requiredRank());
        if(state.treePoints()[stat.ordinal()]<1)return LocaleText.text("afterfall.locale149.e8d06d7e803f82");
        return pending?LocaleText.text("afterfall.locale149.8ab2db0e3c8cd9"):LocaleText.text("afterfall.locale149.ba5bb0434d7148");
    }
    /**
     * A node is buyable only when lock reaches its last ready branch, so any earlier reason blocks
     * it.
     */
    private boolean available(StatTreeNode node){return !pending&&LocaleText.text("afterfall.locale149.ba5bb0434d7148").equals(lock(node));}
    private void buy(){
        if(!available(selected))return;
        pending=true;
        refresh();
        // Asks for the next rank; the local rank stays as it is until a snapshot arrives.
        StatsNetwork.purchaseNode(selected.id(),rank(selected)+1);
    }
    /**
     * Labels read title and rank over a fixed 5, and tooltips add description and lock status;
     * each index tooltip takes the stat's progress narration plus its effects line by position.
     */
    private void refresh(){for(NodeButton node:nodes){node.m_93666_(StatsUi.text(node.node.title()+" "+rank(node.node)+"/5")); node.m_257544_(Tooltip.m_257550_(StatsUi.text(node.node.title()+"\n"+node.node.description()+"\n"+lock(node.node))));}
        for(int i=0;i<indexButtons.size();i++)indexButtons.get(i).m_257544_(Tooltip.m_257550_(StatsUi.text(StatsProgressRow.of(state,i).narration()+"\n"+state.effects()[i])));}
    private void clearClicks(){lastClick=null;}
    /**
     * Moving to another node disarms the double click.
     */
    private void select(StatTreeNode next){if(selected!=next)clearClicks();selected=next;refresh();}
    // a second click on the same node within 250 ms learns it
    private void clicked(StatTreeNode node){
        select(node);
        // While a purchase waits, clicks only select.
        if(pending){clearClicks();return;}
        long now=clickClock.getAsLong();
        long elapsed=now-lastClickTime;
        // The elapsed >= 0 test rejects a clock that went backwards; e.g. clicks at 1000 and 1200
        // ms buy, but a second click at 1300 ms just re-arms on that node.
        boolean second=lastClick==node&&elapsed>=0L&&elapsed<=250L;
        // Disarming before buy makes a third quick click start a new pair instead of buying again.
        clearClicks();
        if(second)buy();
        else{lastClick=node;lastClickTime=now;}
    }
    private void place(){for(NodeButton node:nodes)node.place();}

    private final class NodeButton extends StatsUi.Action{
        final StatTreeNode node;
        NodeButton(StatTreeNode node){super(0,0,38,38,node.title(),()->select(node));this.node=node;}
        /**
         * Sends every activation through clicked rather than the plain select action given to the
         * constructor.
         */
        @Override public void m_5716_(double mouseX,double mouseY){clicked(node);}
        void place(){
            // Scales the 38-pixel size by zoom with a floor of 18; zoom 0.25 gives 10, raised to
            // 18.
            int size=Math.max(18,(int)Math.round(38*camera.zoom()));
            m_93674_(size); f_93619_=size;
            // Centres the square on the node's projected world position.
            m_252865_((int)Math.round(camera.screenX(StatTreeLayout.worldX(node)))-size/2);
            m_253211_((int)Math.round(camera.screenY(StatTreeLayout.worldY(node)))-size/2);
            // The flag becomes true only when the square overlaps the graph viewport, so nodes
            // panned far away are skipped.
            f_93624_=m_252754_()+size>=camera.x&&m_252754_()<camera.x+camera.width&&m_252907_()+size>=camera.y&&m_252907_()<camera.y+camera.height;
        }
        /**
         * Points outside the viewport never count, since parts of edge buttons are cut off by the
         * scissor.
         */
        @Override protected boolean m_93680_(double mouseX,double mouseY){return camera.contains(mouseX,mouseY)&&super.m_93680_(mouseX,mouseY);}
        @Override public boolean m_5953_(double mouseX,double mouseY){return camera.contains(mouseX,mouseY)&&super.m_5953_(mouseX,mouseY);}
        @Override protected void m_87963_(GuiGraphics graphics,int mouseX,int mouseY,float partialTicks){
            int x=m_252754_(),y=m_252907_(),size=m_5711_();
            int active=node==selected?-9744101:(available(node)?-12559253:-6905967);
            CharacterFolio.node(graphics,x,y,size,node,rank(node),node==selected,available(node));
        }
    }
    /**
     * Draws an elbow from a prerequisite to its child: down to the vertical midpoint, across, then
     * down to the child, colored by whether the parent rank meets requiredRank.
     */
    private void edge(GuiGraphics graphics,StatTreeNode node){
        if(node.prerequisite()==null)return;
        StatTreeNode parent=node.prerequisite();
        int parentX=(int)camera.screenX(StatTreeLayout.worldX(parent)), parentY=(int)camera.screenY(StatTreeLayout.worldY(parent));
        int childX=(int)camera.screenX(StatTreeLayout.worldX(node)), childY=(int)camera.screenY(StatTreeLayout.worldY(node)), bend=(parentY+childY)/2;
        int color=rank(parent)>=node.requiredRank()?-12559253:-6905967;
        graphics.m_280509_(parentX-1,parentY,parentX+1,bend+1,color);
        graphics.m_280509_(Math.min(parentX,childX),bend-1,Math.max(parentX,childX)+1,bend+1,color);
        graphics.m_280509_(childX-1,bend,childX+1,childY,color);
    }

    /**
     * The graph is clipped to the camera rectangle and edges are drawn before nodes so lines sit
     * under them; every widget is drawn here explicitly.
     */
    @Override public void m_88315_(GuiGraphics graphics,int mouseX,int mouseY,float partialTicks){
        CharacterFolio.shell(graphics,layout,state);
        CharacterFolio.graphHeader(graphics,layout,stat,state.treePoints()[stat.ordinal()]);
        NotebookTheme.city(graphics,camera.x,camera.y,camera.width,camera.height,.1f);
        graphics.m_280588_(camera.x,camera.y,camera.x+camera.width,camera.y+camera.height);
        for(StatTreeNode node:StatTreeNode.nodes(stat))edge(graphics,node);
        for(NodeButton node:nodes)node.m_88315_(graphics,mouseX,mouseY,partialTicks);
        graphics.m_280618_();
        int detailsY=layout.detailsY(), detailsX=layout.detailsX(), detailsW=layout.detailsWidth();
        // Wide layouts get a bordered panel of wrapped text, with the symbol only when height is
        // at least 300; narrow ones show one clipped line each.
        if(layout.wide()){
            NotebookTheme.paper(graphics,detailsX-5,layout.y()+61,detailsW+10,layout.footerY()-layout.y()-68);
            NotebookTheme.border(graphics,detailsX-5,layout.y()+61,detailsW+10,layout.footerY()-layout.y()-68,-6905967);
            graphics.m_280509_(detailsX-7,layout.graphY(),detailsX-6,layout.footerY()-6,-6905967);
            graphics.m_280588_(detailsX,detailsY,detailsX+detailsW,layout.footerY()-6);
            NotebookTypography.scaled(graphics,selected.title(),detailsX+3,detailsY+3,detailsW-6,1.45f,-14077394,true);
            // wrap returns the y below its text, which stacks the next block.
            int details=StatsUi.wrap(graphics,selected.description(),detailsX+3,detailsY+29,detailsW-6,-12559253);
            if(layout.height()>=300){StatTreeSymbols.draw(graphics,selected,detailsX+detailsW/2-22,details+10,44,-12559253);details+=62;}
            int status=StatsUi.wrap(graphics,lock(selected),detailsX,details+12,detailsW,-11838895);
            StatsUi.wrap(graphics,currentBonus(),detailsX,status+12,detailsW,-12559253);
            graphics.m_280618_();
        }else{
            graphics.m_280509_(detailsX,detailsY-4,detailsX+detailsW,detailsY-3,-6905967);
            NotebookTypography.scaled(graphics,selected.title(),detailsX+3,detailsY+3,detailsW-6,1.45f,-14077394,true);
            StatsUi.clippedLabel(graphics,selected.description(),detailsX,detailsY+14,detailsW,-12559253);
            StatsUi.clippedLabel(graphics,lock(selected),detailsX,detailsY+28,detailsW,-11838895);
            StatsUi.clippedLabel(graphics,currentBonus(),detailsX,detailsY+40,detailsW,-12559253);
        }
        // Without a teams button the footer label takes the width the button area would have had.
        for(StatsUi.Action button:indexButtons)button.m_88315_(graphics,mouseX,mouseY,partialTicks); if(teams!=null)teams.m_88315_(graphics,mouseX,mouseY,partialTicks);else{NotebookTypography.scaled(graphics,LocaleText.text("afterfall.locale149.5f526369fda287"),layout.x()+15,layout.footerY()+5,Math.max(20,layout.width()-2*Math.min(80,(layout.width()-26)/3)-45),.72f,-11838895,false);}
        back.m_88315_(graphics,mouseX,mouseY,partialTicks);
        center.m_88315_(graphics,mouseX,mouseY,partialTicks);
        information.m_88315_(graphics,mouseX,mouseY,partialTicks);
    }
    /**
     * Adds the selected node's effect over every node in this tree at current ranks, caps the sum
     * with StatTreeNode.cap, and shows both the selected node's share and the total as
     * percentages; e.g. 0.05 and 0.10 with cap 0.12 show 5 and 12.
     */
    private String currentBonus(){
        StatTreeNode.Effect effect=StatTreeSymbols.effect(selected);
        double total=0;
        int[] ranks=state.treeRanks();
        for(StatTreeNode node:StatTreeNode.nodes(stat))total+=node.bonus(effect,ranks[node.ordinal()]);
        return String.format(Locale.ROOT,LocaleText.text("afterfall.locale149.7855aa27a304b1"),100*selected.bonus(effect,rank(selected)),100*Math.min(StatTreeNode.cap(effect),total));
    }

    private boolean movedFromPress(double mouseX,double mouseY){
        double dx=mouseX-pressX,dy=mouseY-pressY;
        // More than 3 pixels from the press point, since 9 is 3 squared.
        return dx*dx+dy*dy>9.0D;
    }
    @Override public boolean m_6375_(double mouseX,double mouseY,int button){
        // Recorded before super so presses that land on a widget are still measured.
        if(button==0){pressX=mouseX;pressY=mouseY;}
        if(super.m_6375_(mouseX,mouseY,button))return true;
        // A press on no widget disarms the double click, and inside the graph it starts a drag.
        clearClicks();
        if(button==0&&camera.contains(mouseX,mouseY)){dragging=true;return true;}
        return false;
    }
    @Override public boolean m_7979_(double mouseX,double mouseY,int button,double dragX,double dragY){
        // Moving more than 3 pixels while held disarms a pending double click even off the graph.
        if(button==0&&movedFromPress(mouseX,mouseY))clearClicks();
        // Panning changes every node's screen position, so place follows.
        if(button==0&&dragging){clearClicks();camera.pan(dragX,dragY);place();return true;}
        return super.m_7979_(mouseX,mouseY,button,dragX,dragY);
    }
    @Override public boolean m_6348_(double mouseX,double mouseY,int button){
        // Release always ends a drag.
        if(button==0){if(movedFromPress(mouseX,mouseY))clearClicks();dragging=false;}
        return super.m_6348_(mouseX,mouseY,button);
    }
    @Override public boolean m_6050_(double mouseX,double mouseY,double delta){
        // zoomAt reports whether the zoom changed; only then are nodes moved and the event
        // consumed.
        if(camera.zoomAt(mouseX,mouseY,delta)){clearClicks();place();return true;}
        return super.m_6050_(mouseX,mouseY,delta);
    }
    /**
     * Focus order is nodes, index buttons, back, centre, information, then teams if present.
     * focusIndex starts at -1, so Tab lands on 0 and Shift+Tab on the last control.
     */
    private void cycle(int direction){
        clearClicks();
        // Three fixed controls follow nodes and index buttons, four when teams exists.
        int count=nodes.size()+indexButtons.size()+(teams==null?3:4);
        // From -1, direction 1 gives index 0 and direction -1 gives floorMod(-1, count), the last
        // control.
        focusIndex=Math.floorMod(focusIndex<0?Math.min(direction,0):focusIndex+direction,count);
        StatsUi.Action next;
        if(focusIndex<nodes.size()){
            NodeButton node=nodes.get(focusIndex);
            // Pans so the node is on screen before place, then selects it.
            camera.reveal(StatTreeLayout.worldX(node.node),StatTreeLayout.worldY(node.node));
            place();
            select(node.node);
            next=node;
        }else{
            int index=focusIndex-nodes.size();
            // Maps the rest in the same order as the count: index buttons, back, centre,
            // information, then teams.
            next=index<indexButtons.size()?indexButtons.get(index):index==indexButtons.size()?back:index==indexButtons.size()+1?center:index==indexButtons.size()+2?information:teams;
        }
        m_7522_(next);
    }
    private void back(){
        // The root folio closes outright; otherwise it returns to StatsScreen with the newest
        // snapshot, or this screen's own if none is held.
        if(rootFolio)Minecraft.m_91087_().m_91152_(null);
        else{StatsSnapshot current=StatsClient.snapshot();Minecraft.m_91087_().m_91152_(new StatsScreen(current==null?state:current));}
    }
    @Override public void m_7379_(){back();}
    @Override public boolean m_7933_(int key,int scan,int modifiers){
        if(key==GLFW.GLFW_KEY_ESCAPE){back();return true;}
        // Keys 1–7 map to Stat.values() positions 0–6, e.g. key 3 opens position 2, so at least
        // seven stats must exist.
        if(key>=GLFW.GLFW_KEY_1&&key<=GLFW.GLFW_KEY_7){openStat(Stat.values()[key-GLFW.GLFW_KEY_1]);return true;}
        if(key==GLFW.GLFW_KEY_P){StatsClient.openParkour();return true;}
        // K closes the screen whatever the folio.
        if(key==GLFW.GLFW_KEY_K){Minecraft.m_91087_().m_91152_(null);return true;}
        if(key==GLFW.GLFW_KEY_TAB){cycle((modifiers&GLFW.GLFW_MOD_SHIFT)!=0?-1:1);return true;}
        if(key==GLFW.GLFW_KEY_UP||key==GLFW.GLFW_KEY_LEFT){cycle(-1);return true;}
        if(key==GLFW.GLFW_KEY_DOWN||key==GLFW.GLFW_KEY_RIGHT){cycle(1);return true;}
        // Enter or Space on a focused node buys at once, with no double click.
        if((key==GLFW.GLFW_KEY_ENTER||key==GLFW.GLFW_KEY_KP_ENTER||key==GLFW.GLFW_KEY_SPACE)&&m_7222_() instanceof NodeButton node){clearClicks();select(node.node);buy();return true;}
        return super.m_7933_(key,scan,modifiers);
    }
}
