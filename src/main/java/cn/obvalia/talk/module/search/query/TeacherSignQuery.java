package cn.obvalia.talk.module.search.query;

/** The same teacher search as {@link TeacherNameQuery}, on the teachers' sign (introduction). */
public class TeacherSignQuery extends TeacherNameQuery {

    @Override
    protected String filter() {
        return "sign";
    }
}
