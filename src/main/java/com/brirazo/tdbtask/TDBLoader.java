/*
 * Runs a database-backed job scheduler for one datasource. A repeating routine (interval 5000)
 * makes one pass at a time: it reloads plan labels and enabled plans from the plan table, writes
 * due task rows through stored procedures, calls TASK_SETAGAIN, then reads pending tasks and
 * submits each one to a worker pool. Enabled plans are cached in the instance map plans. Each
 * cached plan is stamped with the time of the latest load, and planning only considers plans
 * stamped by that load. Run times are compared against the database clock (DBNOW), not the JVM
 * clock. The static fireTask, stepTask and doneTask methods each change one task row by its NEXEC
 * id, and the static caches names and tinfo supply text for their log lines.
 */
package com.brirazo.tdbtask;

import com.brirazo.AppShare;
import com.brirazo.clstype.SqlPretty;
import com.brirazo.pthread.TaskCenter;
import com.brirazo.pthread.TaskRoutine;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.special.JSpring;
import com.brinotra.logger.ServerLogit;

import it.sauronsoftware.cron4j.Predictor;
import it.sauronsoftware.cron4j.SchedulingPattern;

import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import org.apache.commons.collections.MapUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

public class TDBLoader {

    /**
     * Time in ms taken just before the latest loadPlan query. A cached plan with an older stamp
     * was not returned by that load, and planTask skips it.
     */
    private long watch = 0 ;

    /**
     * Plan cache keyed by plan id as a string. On reload a known entry is updated in place, not
     * replaced, so the ModelPlan objects used by workers and makeTask stay the same objects. Plans
     * that stop matching the load query stay in the map with a stale stamp.
     */
    Map<String, ModelPlan> plans = new ConcurrentHashMap<>();

    /**
     * Shared by all instances: maps a plan id string to a label "name/id:kind". For example, plan
     * 7 of kind 1 named Daily gives "Daily/7:1". loadName fills it for every plan row, and it is
     * read only for log text.
     */
    static Map<String,String> names = new ConcurrentHashMap<>();
    /**
     * Shared by all instances: maps a task NEXEC id to the summary built in loadTask. It is used
     * only in fireTask and doneTask log lines, and entries are added or overwritten but never
     * removed here.
     */
    static Map<Integer,String> tinfo = new ConcurrentHashMap<>();

    /**
     * Catalog given to every stored procedure call. Because it is a non-blank constant, each
     * isNotBlank check below passes.
     */
    static final String PKG = "JOBTASK";

    static final String PRE = "XIAFC_JOBTASK";
    /**
     * Margin in ms: a run time becomes a task only once it is more than one second behind the
     * database time.
     */
    static final int PRETIME = 1000;

    /**
     * Pool name passed to TaskCenter.executeTask for task workers.
     */
    static final String T_POOL = "dbed-task-todo";

    /**
     * All table names are built from PRE, for example T_PLAN is XIAFC_JOBTASK_PLANINFO.
     */
    static final String T_PLAN = PRE + "_PLANINFO";
    static final String T_DEPS = PRE + "_PLANDEPS";
    static final String T_TASK = PRE + "_TASKINFO";
    static final String T_LIFT = PRE + "_TASKLIFE";
    
    /**
     * Hooks up the registry and creates the shared "tasking" scheduler only if it is absent. It
     * then starts a new loader's routine for dbid, the JdbcTemplate bean name later passed to
     * JSpring.sgetBean.
     */
    public static void startTask(String dbid){
        TaskRegist.TR.hookup();
        if (!AppShare.SHARE.hasSched("tasking")){
            AppShare.SHARE.newSched("tasking");
        }
        new TDBLoader().toJob(dbid).startIsolate("*/5");
    }

    /**
     * Builds the polling routine for one database. The routine needs no context object and returns
     * no scheduling group.
     */
    public TaskRoutine<Void> toJob(String dbid) {
        return new TaskRoutine<Void>() {

            @Override
            public String schedGroup() {
                return null;
            }

            @Override
            protected Void getContext() {
                return null;
            }

            @Override
            protected void loopAction(Void ctx, long loop) throws Exception, Error {

                loadName(dbid);
                loadPlan(dbid);
                planTask(dbid);
                setAgain(dbid);

                List<ModelTask> todos = loadTodo(dbid);

                todos.forEach( todo ->{
                    TaskCenter.executeTask(() -> {

                        // The registry chooses an action for this task; a null or UNMATCH result
                        // means nothing runs.
                        TaskAction action = TaskRegist.TR.fire(todo);

                        String pid = todo.getPid()+"";

                        // Looked up by the task's plan id; it is null if this loader never loaded
                        // that plan as enabled, and process then receives null.
                        ModelPlan plan = plans.get(pid);

                        if(action!=null&&action!=TaskAction.UNMATCH){
                            if(todo.fire()){
                                try {
                                    action.process(plan,todo);
                                }catch (Exception ex){
                                    todo.fail("执行过程发生异常:"+ex.getMessage());
                                    throw new RuntimeException(ex);
                                }

                            }
                        }

                    }, T_POOL,true);
                });

            }

            @Override
            public final void fillDetail(
                    StringBuffer detail) {
                // Fixed label for this routine's detail text.
                detail.append("IFRMWK-TASK-TRIGGER");
            }
        }.setInterval(5000);
    }

    /**
     * 加载计划名称
     */
    public void loadName(String dbid) {

        // Reads every plan row whatever its status or start date, so even disabled plans get
        // labels. The mapper only fills names and returns null, and the list from the query is not
        // used.
        StringBuffer sqlbuf = new StringBuffer(" ");
        sqlbuf.append("SELECT T.* " );
        sqlbuf.append("FROM "+T_PLAN+" T ");

        JdbcTemplate oracle = JSpring.sgetBean(dbid);
        oracle.query(
                sqlbuf.toString(),
                (rs, num) -> {

                    int xplan = rs.getInt("NPLAN");
                    int xkind = rs.getInt("EKIND");
                    String xname = rs.getString("CNAME");

                    names.put(xplan+"",xname+"/"+xplan+":"+xkind);

                    return null;
                });

    }

    /**
     * 获取计划清单
     */
    public List<ModelPlan> loadPlan( String dbid ) {

        // Selects enabled plans whose start time has passed, together with the database's current
        // time as DBNOW, so later timing uses the database clock.
        StringBuffer sqlbuf = new StringBuffer(" ");
        sqlbuf.append("SELECT T.* ," );
        sqlbuf.append("SYSDATE DBNOW ");
        sqlbuf.append("FROM "+T_PLAN+" T ");
        sqlbuf.append("WHERE  T.STATUS = 1 ");
        sqlbuf.append("  AND  T.DFROM <= sysdate ");
        sqlbuf.append(" ORDER BY T.NPLAN ASC");

        // Stamp taken before the query and copied onto every plan mapped in this call. planTask
        // uses it to tell current plans from stale cache entries.
        watch = System.currentTimeMillis();

        JdbcTemplate oracle = JSpring.sgetBean(dbid);

        return oracle.query(
                sqlbuf.toString(),
                (rs, num) -> {

                    int xplan = rs.getInt("NPLAN");
                    if(rs.getInt("STATUS")==1){
                        ModelPlan plan = new ModelPlan();
                        plan.setId(rs.getInt("NPLAN"));
                        plan.setKind(rs.getInt("EKIND"));
                        plan.setName(rs.getString("CNAME"));
                        plan.setFrom(rs.getString("DFROM"));
                        plan.setCron(rs.getString("CCRON"));
                        plan.setNext(rs.getString("DNEXT"));
                        plan.setLock(rs.getInt("NOPLOCKS"));

                        plan.setDbnow(rs.getString("DBNOW"));
                        plan.setClose(rs.getString("DCLOSE"));

                        String planid = plan.getId()+"";
                        // A new plan is cached as it is. For a known plan, the reloaded fields are
                        // copied onto the cached object, and kind is not among them. Other holders
                        // of that object therefore see the new values.
                        if(!plans.containsKey(planid)){
                            plans.put(planid, plan);
                            plan.watch = watch;
                            return plan;
                        }else {

                            plans.get(planid).setName(plan.getName());
                            plans.get(planid).setCron(plan.getCron());
                            plans.get(planid).setFrom(plan.getFrom());
                            plans.get(planid).setNext(plan.getNext());
                            plans.get(planid).setLock(plan.getLock());
                            plans.get(planid).setClose(plan.getClose());
                            plans.get(planid).setDbnow(plan.getDbnow());
                            plans.get(planid).watch = watch;

                            return plans.get(planid);
                        }

                    }else {
                        plans.remove(xplan+"");
                        return null;
                    }
                }).stream()
                .filter(t->t!=null)
                .collect(Collectors.toList());

    }
    /**
     * 筛选任务计划
     */
    public void planTask( String dbid ) {

        // now starts as JVM time, but each plan's DBNOW replaces it before use.
        long now = System.currentTimeMillis();

        for(String planid:plans.keySet()){

            ModelPlan plan = plans.get(planid);
            // Skips cached plans that the latest loadPlan did not return, such as disabled plans
            // or plans not yet started.
            if(!(plan.watch>=watch)){
                continue;
            }

            String close = plan.getClose();
            String dbnow = plan.getDbnow();
            // A plan whose close time is before the database time is over. The two values are
            // compared as strings, and a blank close never ends a plan.
            if(StringUtil.isNotBlank(close) && (close.compareTo(dbnow)<0)){
                continue;
            }

            Date dbtime = TimeUtil.getDateTime(dbnow);
            now = dbtime.getTime();

            // Kind 1 plans follow a cron pattern. Kinds other than 1 and 2 get no tasks.
            if(plan.getKind()==1){

                String cron = plan.getCron();
                String next = plan.getNext();
                // If no next time is recorded yet, the start time itself gets a task when it
                // matches the cron pattern.
                if(StringUtil.isEmpty(next)){

                    String from = plan.getFrom();

                    SchedulingPattern pattern = new SchedulingPattern(cron);
                    Date when = TimeUtil.getDateTime(from);
                    if(pattern.match(when.getTime())){
                        String date = TimeUtil.getDate(when);
                        String time = TimeUtil.getTime(when);
                        makeTask(dbid, plan.getId(), date, time);
                    }

                }


                Predictor tester = new Predictor(cron, plan.getNext2());
                for(int idx=0;idx<50;idx++){
                    Date when= tester.nextMatchingDate();
                    if(when.getTime()<(now-PRETIME)){
                        String date = TimeUtil.getDate(when);
                        String time = TimeUtil.getTime(when);
                        makeTask(dbid, plan.getId(), date, time);
                    }else {
                        break;
                    }
                }

            }

            // Kind 2 plans only get a task at their start time. It is written only while no next
            // time is recorded and the start is more than PRETIME in the past.
            if(plan.getKind()==2){

                String next = plan.getNext();
                if(StringUtil.isEmpty(next)){

                    String from = plan.getFrom();
                    Date when = TimeUtil.getDateTime(from);
                    if(when.getTime()<(now-PRETIME)){
                        String date = TimeUtil.getDate(when);
                        String time = TimeUtil.getTime(when);
                        makeTask(dbid, plan.getId(), date, time);
                    }

                }


            }

        }
    }


    /**
     * 写入任务计划
     */
    public final boolean makeTask(String dbid, int plan, String date, String time) {

        // Writes one task for a plan at the given date and time through JOBTASK.TASK_MAKETASK. The
        // plan must be in the cache, which holds whenever planTask is the caller.
        JdbcTemplate oracle = JSpring.sgetBean(dbid);

        String planid = plan+"";
        ModelPlan model = plans.get(planid);

        SimpleJdbcCall call = new SimpleJdbcCall(oracle);
        call.withProcedureName("TASK_MAKETASK");
        if(StringUtil.isNotBlank(PKG)){
            call.withCatalogName(PKG);
        }
        // With metadata lookup off, the parameters declared below, in the order given, are all
        // that the call sends, so they must match the procedure's signature.
        call.withoutProcedureColumnMetaDataAccess();
        call.useInParameterNames("P_PLAN","P_LOCK","P_DATE","P_TIME","C_ECODE","C_EDESC");
        call.declareParameters(
                new SqlParameter("P_PLAN", Types.NUMERIC),
                new SqlParameter("P_LOCK", Types.NUMERIC),
                new SqlParameter("P_DATE", Types.VARCHAR),
                new SqlParameter("P_TIME", Types.VARCHAR),
                new SqlInOutParameter("C_ECODE", Types.NUMERIC),
                new SqlInOutParameter("C_EDESC", Types.VARCHAR)
        );

        MapSqlParameterSource mapin = new MapSqlParameterSource();

        // The plan's lock counter is sent as P_LOCK and raised locally by one after each success.
        // Several tasks written in one pass therefore send rising values, for example 4, 5, 6,
        // until loadPlan reloads NOPLOCKS.
        long lock = model.getLock();

        mapin.addValue("P_PLAN",plan);
        mapin.addValue("P_LOCK",lock);
        mapin.addValue("P_DATE",date);
        mapin.addValue("P_TIME",time);
        // The output parameters are in-out, so they are sent with starting values 0 and "*".
        mapin.addValue("C_ECODE",0);
        mapin.addValue("C_EDESC","*");

        Map<String, Object> mapout = call.execute(mapin);

        int ecode = MapUtils.getInteger(mapout,"C_ECODE");
        String edesc = MapUtils.getString(mapout,"C_EDESC");

        // Error code 0 means the row was written. Any other code is logged with its description,
        // and the method returns false without throwing.
        if(ecode==0){
            model.setLock(model.getLock()+1);
            ServerLogit.info("保存计划["+nameP(plan)+"]成功, "+"下一次执行 AT "+date+":"+time);
        } else {
            ServerLogit.warn("保存计划["+nameP(plan)+"]失败, "+"下一次执行 AT "+date+":"+time+",失败原因"+ecode+":"+edesc);
        }

        return ecode==0;

    }

    /**
     * 重置任务
     */
    public boolean setAgain(String dbid) {

        // Calls JOBTASK.TASK_SETAGAIN with no inputs. The count it reports is logged only when
        // above zero, and the method returns true when the error code is 0 and the count is not
        // negative.
        JdbcTemplate oracle = JSpring.sgetBean(dbid);

        SimpleJdbcCall call = new SimpleJdbcCall(oracle);
        call.withProcedureName("TASK_SETAGAIN");
        if(StringUtil.isNotBlank(PKG)){
            call.withCatalogName(PKG);
        }
        call.withoutProcedureColumnMetaDataAccess();
        call.useInParameterNames("C_COUNT","C_ECODE","C_EDESC");
        call.declareParameters(

                new SqlInOutParameter("C_COUNT",Types.NUMERIC),
                new SqlInOutParameter("C_ECODE", Types.NUMERIC),
                new SqlInOutParameter("C_EDESC", Types.VARCHAR)
        );

        MapSqlParameterSource mapin = new MapSqlParameterSource();
        mapin.addValue("C_COUNT",0);
        mapin.addValue("C_ECODE",0);
        mapin.addValue("C_EDESC","*");

        Map<String, Object> mapout = call.execute(mapin);

        int count = MapUtils.getInteger(mapout,"C_COUNT");
        int ecode = MapUtils.getInteger(mapout,"C_ECODE");
        String edesc = MapUtils.getString(mapout,"C_EDESC");

        if(ecode==0){
            if(count>0){
                ServerLogit.info("重置成功[dbid="+dbid+"]成功,累计"+count+"个任务");
            }
        } else {
            ServerLogit.warn("重置失败[dbid="+dbid+"],原因"+ecode+":"+edesc);
        }

        return (ecode==0&&count>=0);

    }

    /**
     * These four wrappers pass status 0, 1, 2 and 3 to loadTask; only status 0 also filters on
     * start time.
     */
    public List<ModelTask> loadTodo( String dbid ) {
        return loadTask(dbid,0);
    }

    public List<ModelTask> loadFire( String dbid ) {
        return loadTask(dbid,1);
    }
    public List<ModelTask> loadSucc( String dbid ) {
        return loadTask(dbid,2);
    }
    public List<ModelTask> loadFail( String dbid ) {
        return loadTask(dbid,3);
    }

    /**
     * 读取任务集合
     */
    public List<ModelTask> loadTask(String dbid, int stat) {

        // The status is bound to the single ? placeholder. Status 0 returns only tasks whose
        // DTSTART has passed, ordered by start and then plan. Any other status returns all its
        // rows, ordered by run date and time.
        SqlPretty sqlbuf = SqlPretty.N();

        if(stat==0){
            sqlbuf.append("SELECT * ");
            sqlbuf.append("FROM "+T_TASK+" T ");
            sqlbuf.append("WHERE T.STATUS = ? ");
            sqlbuf.append("AND T.DTSTART <=SYSDATE ");
            sqlbuf.append("ORDER BY T.DTSTART,T.NPLAN ");
        }else {
            sqlbuf.append("SELECT * ");
            sqlbuf.append("FROM "+T_TASK+" T ");
            sqlbuf.append("WHERE  T.STATUS = ? ");
            sqlbuf.append("ORDER BY T.CCROND,T.CCRONT ");
        }

        JdbcTemplate oracle = JSpring.sgetBean(dbid);
        return oracle.query(
                sqlbuf.toString(),
                (rs, num) -> {

                    ModelTask task = new ModelTask();
                    task.setDbid(dbid);
                    task.setId(rs.getInt("NEXEC"));
                    task.setPid(rs.getInt("NPLAN"));
                    task.setDate(rs.getString("CCROND"));
                    task.setTime(rs.getString("CCRONT"));
                    task.setTkey(rs.getString("CTASKKEY"));
                    task.setTcfg(rs.getString("CTASKCFG"));
                    task.setStep(rs.getString("CRUNSTEP"));
                    task.setData(rs.getString("CRUNDATA"));

                    ServerLogit.info(
                            "任务概况："+
                                    "ID="+task.getId()+
                                    ",PID="+task.getPid()+
                                    ",Date="+task.getDate()+
                                    ",Time="+task.getTime()+
                                    ",TKey="+task.getTkey()+
                                    ",TCfg="+task.getTcfg()+
                                    ",Step="+task.getStep()+
                                    ",Data="+task.getData());

                    // Stores a summary line that outlives this call and is printed by later
                    // fireTask and doneTask logs.
                    tinfo.put(task.getId(),
                            task.getId()+
                                    ",PID="+task.getPid()+
                                    ",Date="+task.getDate()+
                                    ",Time="+task.getTime()+
                                    ",TKey="+task.getTkey()+
                                    ",TCfg="+task.getTcfg());

                    return task;
                },stat)
                .stream()
                .filter(t->t!=null)
                .collect(Collectors.toList());

    }

    /**
     * Returns the label cached by loadName, or null for a plan id it has not seen.
     */
    static String nameP(int plan){
        return names.get(plan+"");
    }
    /**
     * Asks JOBTASK.TASK_FIRETASK to take the task with NEXEC id exec. The result is true only when
     * the error code is 0 and the count is above 0. A zero count without error is logged at trace
     * level as waiting and returns false.
     */
    public static boolean fireTask(String dbid, int exec) {

        JdbcTemplate oracle = JSpring.sgetBean(dbid);

        SimpleJdbcCall call = new SimpleJdbcCall(oracle);
        call.withProcedureName("TASK_FIRETASK");
        if(StringUtil.isNotBlank(PKG)){
            call.withCatalogName(PKG);
        }
        call.withoutProcedureColumnMetaDataAccess();
        call.useInParameterNames("P_EXEC","C_COUNT","C_ECODE","C_EDESC");
        call.declareParameters(
                new SqlParameter("P_EXEC", Types.NUMERIC),
                new SqlInOutParameter("C_COUNT",Types.NUMERIC),
                new SqlInOutParameter("C_ECODE", Types.NUMERIC),
                new SqlInOutParameter("C_EDESC", Types.VARCHAR)
        );

        MapSqlParameterSource mapin = new MapSqlParameterSource();
        mapin.addValue("P_EXEC",exec);
        mapin.addValue("C_COUNT",0);
        mapin.addValue("C_ECODE",0);
        mapin.addValue("C_EDESC","*");

        Map<String, Object> mapout = call.execute(mapin);

        int count = MapUtils.getInteger(mapout,"C_COUNT");
        int ecode = MapUtils.getInteger(mapout,"C_ECODE");
        String edesc = MapUtils.getString(mapout,"C_EDESC");

        if(ecode==0){
            if(count>0){
                ServerLogit.info("触发任务[dbid="+dbid+"]成功,"+tinfo.get(exec));
            }else {
                ServerLogit.trace("触发任务[dbid="+dbid+"]等待,"+tinfo.get(exec));
            }
        } else {
            ServerLogit.warn("触发任务[dbid="+dbid+"]失败,"+tinfo.get(exec)+",失败原因"+ecode+":"+edesc);
        }

        return count>0&&ecode==0;

    }

    /**
     * Sets step, data and update time on the task row only while its STATUS is 1. It returns
     * whether any row changed, so a task in any other status gives false.
     */
    public static boolean stepTask(String dbid, int exec, String step, String data){

        SqlPretty sqlbuf = SqlPretty.N();

        sqlbuf.append("UPDATE "+T_TASK+" T ");
        sqlbuf.append("SET    T.CRUNSTEP = ?, ");
        sqlbuf.append("       T.CRUNDATA = ?, ");
        sqlbuf.append("       T.DRUNUPDT = SYSDATE ");
        sqlbuf.append("WHERE  T.STATUS = 1 ");
        sqlbuf.append("AND    T.NEXEC = ? ");

        JdbcTemplate oracle = JSpring.sgetBean(dbid);
        return oracle.update(sqlbuf.toString(),step,data,exec)>0;

    }

    /**
     * A success is reported with a null error text.
     */
    public static boolean succTask(String dbid, int exec) {
        return doneTask(dbid,exec,true,null);
    }

    public static boolean failTask(String dbid, int exec, String errs) {
        return doneTask(dbid,exec,false,errs);
    }

    /**
     * 完成任务
     */
    public static boolean doneTask(String dbid, int exec, boolean succ, String errs) {

        // Sends the outcome to JOBTASK.TASK_DONETASK with P_SUCC as 1 or 0. The success log checks
        // only the error code, but the result also needs a count above zero, so a logged success
        // can still return false.
        JdbcTemplate oracle = JSpring.sgetBean(dbid);

        SimpleJdbcCall call = new SimpleJdbcCall(oracle);
        call.withProcedureName("TASK_DONETASK");
        if(StringUtil.isNotBlank(PKG)){
            call.withCatalogName(PKG);
        }
        call.withoutProcedureColumnMetaDataAccess();
        call.useInParameterNames("P_EXEC","P_SUCC","P_ERROR","C_COUNT","C_ECODE","C_EDESC");
        call.declareParameters(
                new SqlParameter("P_EXEC", Types.NUMERIC),
                new SqlParameter("P_SUCC", Types.NUMERIC),
                new SqlParameter("P_ERROR", Types.VARCHAR),
                new SqlInOutParameter("C_COUNT",Types.NUMERIC),
                new SqlInOutParameter("C_ECODE", Types.NUMERIC),
                new SqlInOutParameter("C_EDESC", Types.VARCHAR)
        );

        MapSqlParameterSource mapin = new MapSqlParameterSource();
        mapin.addValue("P_EXEC",exec);
        mapin.addValue("P_SUCC",succ?1:0);
        mapin.addValue("P_ERROR",errs);

        mapin.addValue("C_COUNT",0);
        mapin.addValue("C_ECODE",0);
        mapin.addValue("C_EDESC","*");

        Map<String, Object> mapout = call.execute(mapin);

        int count = MapUtils.getInteger(mapout,"C_COUNT");
        int ecode = MapUtils.getInteger(mapout,"C_ECODE");
        String edesc = MapUtils.getString(mapout,"C_EDESC");

        if(ecode==0){
            ServerLogit.info("完成任务[dbid="+dbid+"]成功,"+tinfo.get(exec));
        } else {
            ServerLogit.warn("完成任务[dbid="+dbid+"]失败,"+tinfo.get(exec)+",失败原因"+ecode+":"+edesc);
        }

        return count>0&&ecode==0;

    }


    /**
     * Prints the next ten times matching every fifth minute, counted from the current time.
     */
    public static void main(String[] args) {
        Predictor pre = new Predictor("*/5 * * * *");
        for(int idx=0;idx<10;idx++){
            System.out.println(pre.nextMatchingDate());
        }
    }
    
}
